/*
 * Reuses RecommendFragment unchanged, reporting "music" as its category.
 */
package com.yixia.miaokan.fragment;

public class MusicFragment extends RecommendFragment {
    @Override
    public String getCategory() {
        return "music";
    }
}
