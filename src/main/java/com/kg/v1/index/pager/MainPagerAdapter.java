/*
 * Builds state-saving pager pages from a PageInfo list. getItem picks the fragment class,
 * instantiateItem hands each page its PageInfo and the shared play cooperation, and destroyItem
 * detaches the cooperation again. Live fragments are tracked by position so getCurrent can return
 * them. setPageDataList must run before pages are created, because getItem, instantiateItem and
 * getPageTitle index fragmentsExtra without a null check. onDestroy empties both the tracking map
 * and the list.
 */
package com.kg.v1.index.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lanveto.util.Unobfuscatable;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.index.base.BasePageFragmentV2;
import com.kg.v1.index.base.IBasePageFragment;
import com.kg.v1.index.base.SquarePlayCooperation;
import com.kg.v1.log.Logger;
import com.kg.v1.mine.FollowFragment;

import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter implements Unobfuscatable {
    private static final String TAG = "MainPagerAdapter";

    private List<PageInfo> fragmentsExtra = null;
    private SquarePlayCooperation mOuterSquarePlayFragment;
    /**
     * Fragments currently instantiated, keyed by pager position; entries are added in
     * instantiateItem and removed in destroyItem.
     */
    private SparseArray<Fragment> totalFragment = new SparseArray<>();

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setOuterSquarePlayCooperation(SquarePlayCooperation cooperation) {
        mOuterSquarePlayFragment = cooperation;
    }

    /**
     * Stores the caller's list by reference and makes the pager re-query getCount and its pages.
     */
    public void setPageDataList(List<PageInfo> data) {
        this.fragmentsExtra = data;
        notifyDataSetChanged();
    }

    public List<PageInfo> getFragmentsExtra() {
        return fragmentsExtra;
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        // The superclass reuses an existing fragment for this position or calls getItem, so page
        // data and cooperation are applied here on every instantiation, including restored
        // fragments, rather than in getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment instanceof IBasePageFragment) {
            ((IBasePageFragment) fragment).setPageDataModel(fragmentsExtra.get(position));
            ((IBasePageFragment) fragment).setOuterSquarePlayCooperation(mOuterSquarePlayFragment);
        }

        totalFragment.put(position, fragment);
        if (Logger.isLogEnabled()) {
            Logger.debug(TAG, "pp call instantiateItem " + position);
            Logger.debug(TAG, "pp fragment call instantiateItem=" + fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Looks up the fragment in the tracking map rather than using the passed object, so a
        // position missing from the map skips the detach.
        Fragment fragment = totalFragment.get(position);
        if (fragment instanceof IBasePageFragment) {
            ((IBasePageFragment) fragment).setOuterSquarePlayCooperation(null);
        }

        totalFragment.remove(position);
        if (Logger.isLogEnabled()) {
            Logger.debug(TAG, "call destroyItem " + position);
        }
    }

    public Fragment getCurrent(int position) {
        // Returns null for positions that are not currently instantiated.
        return totalFragment.get(position) != null ? totalFragment.get(position) : null;
    }

    @Override
    public Fragment getItem(int position) {
        if (Logger.isLogEnabled()) {
            Logger.debug(TAG, "call getItem " + position);
        }
        Fragment fragment;
        // Only position 0 can become a FollowFragment, and only when its pageIndex is -1 and the
        // ThirdPartyHelper check passes; for example pageIndex 3 at position 0 yields
        // BasePageFragmentV2.
        if (position == 0
                && fragmentsExtra.get(position).pageIndex == -1 && ThirdPartyHelper.isSinaEnabled()) {
            fragment = new FollowFragment();
        } else {
            fragment = new BasePageFragmentV2();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return fragmentsExtra == null ? 0 : fragmentsExtra.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentsExtra.get(position).pageTitle;
    }

    /**
     * Clears the list in place, which also empties the caller's list because it is the same
     * reference, then nulls it so getCount returns 0.
     */
    public void onDestroy() {
        totalFragment.clear();
        if (fragmentsExtra != null) {
            fragmentsExtra.clear();
            fragmentsExtra = null;
        }
    }
}
