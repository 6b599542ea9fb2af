/*
 * Reuses RecommendFragment unchanged, reporting "pet" as its category.
 */
package com.yixia.miaokan.fragment;

public class PetFragment extends RecommendFragment {
    @Override
    public String getCategory() {
        return "pet";
    }
}
