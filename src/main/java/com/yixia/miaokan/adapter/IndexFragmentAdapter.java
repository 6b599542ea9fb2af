package com.yixia.miaokan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.yixia.miaokan.fragment.FragmentFactory;
import com.yixia.miaokan.fragment.IndexFragment;

/**
 * Page i pairs IndexFragment.keys[i] with the title IndexFragment.values[i] (or the channels given),
 * so the two arrays must stay the same length and order.
 */
public class IndexFragmentAdapter extends FragmentStatePagerAdapter {
    private final String[] keys;
    private final String[] values;

    public IndexFragmentAdapter(FragmentManager fm) {
        this(fm, IndexFragment.keys, IndexFragment.values);
    }

    public IndexFragmentAdapter(FragmentManager fm, String[] keys, String[] values) {
        super(fm);
        this.keys = keys;
        this.values = values;
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentFactory.createFragment(keys[position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return values[position];
    }

    @Override
    public int getCount() {
        // The page count comes from keys alone, so a shorter values array would make getPageTitle
        // go out of bounds.
        return keys.length;
    }
}
