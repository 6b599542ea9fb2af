package com.kg.v1.feed;

import java.util.List;

public class ResultList {
    @com.kuaigeng.video.b.a.a.c_2(a = "result")
    @com.kuaigeng.video.b.a.a.a_2
    private List<RelatedItem> result;

    public List<RelatedItem> getResult() {
        return result;
    }

}
