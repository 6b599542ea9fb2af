/*
 * A RecommendFragment whose category is "star"; everything else is inherited.
 */
package com.yixia.miaokan.fragment;

/**
 * 明星秀
 */
public class StarFragment extends RecommendFragment {

    @Override
    public String getCategory() {
        return "star";
    }
}
