/*
 * Serves pager pages from a caller-supplied fragment list; until setFragments is called the list
 * is null, so getCount is 0 and getItem returns null.
 */
package com.kg.v1.index.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.kg.v1.index.BaseFragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends BaseFragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * Keeps the given list reference and does not call notifyDataSetChanged itself.
     */
    public void setFragments(List<Fragment> fragments){
        this.fragments = fragments;
    }
}
