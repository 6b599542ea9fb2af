/*
 * Response model whose result wraps a list of SearchBean; SearchList is an inner class, so
 * building one by hand needs a SearchListResult instance.
 */
package com.yixia.miaokan.model;

import com.yixia.baselibrary.base.BaseModel;

import java.util.List;

public class SearchListResult extends BaseModel {

    public SearchList result;

    public SearchListResult(int code, String message) {
        super(code, message);
    }

    public class SearchList {
        public List<SearchBean> list;

        public SearchList(List<SearchBean> list) {
            this.list = list;
        }
    }

}
