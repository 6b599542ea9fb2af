/*
 * Hosts the home screen's channel tabs: a SlidingTabLayout bound to a ViewPager fed by
 * IndexFragmentAdapter, plus a search button. Selecting a different tab releases playing videos,
 * tells the previous channel fragment it is detached and the new one it is attached, and counts
 * the click for statistics. Pause and resume set MainActivity's isBackground flag and are passed
 * on to whichever video listener GSYVideoManager currently holds.
 */
package com.yixia.miaokan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.activity.MainActivity;
import com.yixia.miaokan.activity.SearchActivity;
import com.yixia.miaokan.adapter.IndexFragmentAdapter;
import com.yixia.miaokan.base.BaseFragment;
import com.yixia.miaokan.utils.UMengStatstics;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IndexFragment extends Fragment {
    View rootView;

    @ViewInject(R.id.tl_2)
    SlidingTabLayout tl_2;

    @ViewInject(R.id.vp)
    ViewPager vp;

    @ViewInject(R.id.search)
    RelativeLayout searchBtn;

    /**
     * Parallel arrays indexed by tab position: keys chooses the channel fragment and values is the
     * label sent to statistics, so both must keep the same order and length.
     */
    public static String[] keys = {"recommend", "scene", "funny", "star", "beauty", "music", "ace", "pet", "baby"};
    public static String[] values = {"推荐", "现场", "搞笑", "明星", "女神", "音乐", "牛人", "萌宠", "宝宝"};
    public BaseFragment currentFragment;
    public BaseFragment lastFragment;
    /**
     * Starts at -1 so the forced selection of tab 0 in initView passes the position-change check.
     */
    public int currentPosition = -1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned when the view is recreated, so injection and
        // listener setup run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_index, null);
            x.view().inject(this,rootView);
            initView();
        }
        return rootView;
    }

    protected void initView() {


        // Assumes the host is MainActivity; any other host throws ClassCastException here and in
        // onPause and onResume.
        IndexFragmentAdapter mainAdapter = new IndexFragmentAdapter(((MainActivity)getContext()).getSupportFragmentManager());
        vp.setAdapter(mainAdapter);

        tl_2.setOnTabSelectListener(new OnTabSelectListener(){

            @Override public void onTabSelect(int position) {

                if(currentPosition != position){
                    GSYVideoPlayer.releaseAllVideos();
                    currentPosition = position;
                    lastFragment = currentFragment;
                    // The position indexes keys directly, so a tab past the ninth would throw
                    // ArrayIndexOutOfBoundsException.
                    currentFragment = FragmentFactory.createFragment(keys[currentPosition]);

                    if (lastFragment != null){
                        lastFragment.onFragmentDeatch();
                    }

                    if (currentFragment != null){
                        currentFragment.onFragmentAttch();
                    }


                    //点击频道统计
                    UMengStatstics.channelClick(getContext(), values[currentPosition]);
                }
            }

            @Override public void onTabReselect(int position) {

            }
        });
        tl_2.setViewPager(vp);
        // Calls the selection handler by hand for the first tab so its fragment is attached and
        // counted at startup; it relies on the listener registered above.
        tl_2.mListener.onTabSelect(0);
        searchBtn.setAlpha(0.7f);

    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity)getContext()).isBackground = 1;
        if (GSYVideoManager.instance().listener() != null) {
            GSYVideoManager.instance().listener().onVideoPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getContext()).isBackground = 0;
        if (GSYVideoManager.instance().listener() != null) {
            GSYVideoManager.instance().listener().onVideoResume();
        }
    }


    @Event(R.id.search)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                // Stops playback before leaving for search.
                GSYVideoPlayer.releaseAllVideos();
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                UIUtils.startRight2LeftActivityAnimation(getActivity());

                break;
        }
    }
}
