/*
 * Reuses RecommendFragment unchanged except that getCategory returns "baby".
 */
package com.yixia.miaokan.fragment;

public class BabyFragment extends RecommendFragment {
    @Override
    public String getCategory() {
        return "baby";
    }
}
