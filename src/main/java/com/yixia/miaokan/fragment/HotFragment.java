/*
 * Shows a tabbed pager of hot-video pages. The first view creation inflates the layout, injects
 * the views, links a SlidingTabLayout to a ViewPager and selects tab 0 by calling the tab listener
 * directly. Each real tab change stops all players and fetches the new page from FragmentFactory.
 * It then tells the old page it is detached and the new one it is attached, and logs the channel
 * click. Resume and pause set hotPageState on MainActivity and forward to the video manager's
 * current player.
 */
package com.yixia.miaokan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.yixia.miaokan.R;
import com.yixia.miaokan.activity.MainActivity;
import com.yixia.miaokan.base.BaseFragment;
import com.yixia.miaokan.utils.UMengStatstics;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.HotPagerAdapter;

public class HotFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and the tabs set up only on the first call; later calls return the
        // same rootView instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hot, null);
            // Injection fills tabLayout and viewPager, which setupTabs uses, so it has to run
            // before that call.
            x.view().inject(HotFragment.this, rootView);

            setupTabs();
        }
        return rootView;
    }
    @ViewInject(R.id.tl_2)
    SlidingTabLayout  tabLayout;

    @ViewInject(R.id.vp)
    ViewPager  viewPager;

    View rootView ;

    /**
     * These are the pages told about tab changes; both stay null until the first selection.
     */
    public BaseFragment previousFragment;
    public BaseFragment currentFragment;

    /**
     * Parallel arrays indexed by selectedTab, so a selected tab position must be below their
     * length, which is 1 here.
     */
    public static String[] channelKeys = new String[]{"hotVideo"};

    public static String[] channelTitles = new String[]{"热榜视频"};

    protected void setupTabs() {

        // The cast requires the host activity to be a MainActivity.
        HotPagerAdapter adapter1 = new HotPagerAdapter(( (MainActivity) getContext()).getSupportFragmentManager());
        viewPager.setAdapter(adapter1);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(final int position) {
                // Selecting the tab that is already selected does nothing, so playback continues;
                // any real change stops every player first.
                if (selectedTab == position) {
                    return;
                } else {
                    GSYVideoPlayer.releaseAllVideos();
                }
                selectedTab = position;

                // The old page is saved before the lookup, so onFragmentDeatch goes to the page
                // being left and onFragmentAttch to the new one.
                previousFragment = currentFragment;
                currentFragment = FragmentFactory.createFragment(channelKeys[selectedTab]);
                if (previousFragment != null) {
                    previousFragment.onFragmentDeatch();
                }
                if (currentFragment != null) {
                    currentFragment.onFragmentAttch();
                }
                UMengStatstics.channelClick(getContext(),channelTitles[selectedTab]);
            }

            @Override
            public void onTabReselect(int tabPosition) {

            }
        });

        tabLayout.setViewPager(viewPager);

        // Because selectedTab starts at -1, this direct call is not treated as a reselect, so the
        // first page gets its attach call and its channel click is logged.
        tabLayout.mListener.onTabSelect(0);
    }

    public int selectedTab = -1;


    @Override
    public void onResume() {
        // After the base call, hotPageState is set to 1 and the manager's current player, if any,
        // is resumed; onPause mirrors this with 0 and a pause.
        super.onResume();
        ((MainActivity) getContext()).hotPageState = 1;
        if (  GSYVideoManager.instance().listener() != null ) {
            GSYVideoManager.instance().listener().onVideoResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getContext()).hotPageState = 0;
        if (  GSYVideoManager.instance().listener() != null ) {
            GSYVideoManager.instance().listener().onVideoPause();
        }
    }
}
