/*
 * Reuses RecommendFragment unchanged except that getCategory returns "ace".
 */
package com.yixia.miaokan.fragment;

public class AceFragment extends RecommendFragment {
    @Override
    public String getCategory() {
        return "ace";
    }
}
