/*
 * Reuses the whole recommend feed flow but requests the scene category.
 */
package com.yixia.miaokan.fragment;

/**
 * 场景页
 */
public class SceneFragment extends RecommendFragment {

    @Override
    public String getCategory() {
        return "scene";
    }
}
