/*
 * Reuses RecommendFragment unchanged except that getCategory returns "beauty".
 */
package com.yixia.miaokan.fragment;

public class BeautyFragment extends RecommendFragment {
    @Override
    public String getCategory() {
        return "beauty";
    }
}
