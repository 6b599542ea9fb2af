/*
 * Reuses RecommendFragment, changing only the category key it reports.
 */
package com.yixia.miaokan.fragment;

public class FunnyFragment extends RecommendFragment {
    @Override
    public String getCategory() {
        return "funny";
    }


}
