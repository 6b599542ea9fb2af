/*
 * Runs the home screen's category pager: a tab strip over a ViewPager whose pages are built from a
 * category list, plus an optional floating player child fragment that the pages share.
 * onCreateView inflates the layout once, init wires the views, adapter and listeners, and
 * requestVideoList loads categories first from the "KgIndexCate" cache and then from the network.
 * The result is posted as MSG_CATE_SUCCESS or MSG_CATE_FAIL on mWorkerHandler, and
 * handleMessageImpl then either shows a retry tip or calls initPage to bind pages, pick a tab and
 * start loading. currentSelect, pageDataList and isSavedInstanceState are shared by all these
 * steps. Lifecycle hooks record when the page was left and how long it was shown; in proxy mode, a
 * return after more than fifteen minutes triggers an automatic pull-down refresh.
 */
package com.kg.v1.index;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lanveto.player.R;
import com.lanveto.util.Unobfuscatable;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldevik.module.primaryplayer.PlayerFlags;
import com.daldevik.simpleplayer.PlayerApplication;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.base.AbsMainTabFragment;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.common.AbTestManager;
import com.kg.v1.common.AppContextHolder;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.config.ConfigUtils;
import com.kg.v1.config.DataInitializer;
import com.kg.v1.config.ServiceInitializer;
import com.kg.v1.eventbus.BasePageEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.index.base.IBasePageFragment;
import com.kg.v1.index.base.OuterSquarePlayFragment;
import com.kg.v1.index.pager.MainPagerAdapter;
import com.kg.v1.index.pager.PageInfo;
import com.kg.v1.index.view.FixedViewPager;
import com.kg.v1.index.view.PagerSlidingTabStrip;
import com.kg.v1.mine.FollowFragment;
import com.kg.v1.net.RequestManager;
import com.kg.v1.search.SearchActivity;
import com.kg.v1.statistics.CardListTrimmer;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.log.Logger;
import com.kg.v1.tools.StatusBarTintHelper;
import com.kg.v1.update.UpdateManager;
import com.kg.v1.util.DensityUtils2;
import com.kg.v1.view.PullDownRefreshAnimation;
import com.kg.v1.view.Tips;
import com.kg.v1.webview.BackPressedHandler;
import com.kuaigeng.video.image.loader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Tips retry callback and as a back-press handler: a back press is offered first to
 * the floating player, then to the page currently shown.
 */
public class IndexPager extends AbsMainTabFragment implements Unobfuscatable,
        Tips.TipCallback, BackPressedHandler {
    private static final String TAG = "IndexPager";
    private OuterSquarePlayFragment mOuterSquarePlayFragment;
    private PagerSlidingTabStrip tabStrip;
    private FixedViewPager mViewPager;
    private View group;
    /**
     * Index of the selected page in the adapter; restored from saved state, reset to 0 by initPage
     * on a fresh start, and updated in onPageSelected.
     */
    private int currentSelect = 0;
    private MainPagerAdapter adapter;
    private RelativeLayout tabView;
    private static final int MSG_CATE_SUCCESS = 1;
    private static final int MSG_CATE_FAIL = 2;
    private static final int MSG_PULL_DOWN_TIP_HIND = 3;
    /**
     * Replaced as a whole by requestVideoList, may get a follow page inserted at index 0 in
     * partner mode, and is set to null in onDestroy, so readers check for null first.
     */
    private List<PageInfo> pageDataList = new ArrayList<PageInfo>();   //分类页面数据
    /**
     * True once the cached category JSON parsed into a non-empty list; after that the network
     * reply only refreshes the cache string and never rebuilds pages or shows the failure tip.
     */
    private boolean isCacheDataOk = false;
    private String keySaveCurrentSelect = "saveCurrentSelect";
    private String keySavePageModelData = "savePageModelData";
    /**
     * Set when the view is rebuilt from saved state; makes initPage keep the restored
     * currentSelect and is passed to loadData when pages are selected.
     */
    private boolean isSavedInstanceState = false;
    private String firstCacheCateId = ""; //第一次展示的页面缓存分类ID
    private String netRequestFirstCacheCateId = ""; //网络请求到数据展示的第一个路面分类ID

    private PullDownRefreshAnimation refreshAnimation;

    /**
     * Start of the current display-time measurement; 0 means no measurement is running.
     */
    private long pageStartTimeStamp;

    /**
     * Last leave time, read back from AbTestManager key "kgLastExitTime" in accessIndexPager.
     */
    private long lastOutActionTime = 0;  // 退出首页时间戳，集中保存在全局只能保存一个时间点
    /**
     * Set when a leave time was saved on pause or hide; accessIndexPager only auto-refreshes if
     * this or isHiddenBack is set, and clears both after refreshing.
     */
    private boolean isPauseBack = false; //有onPause回来标记
    private boolean isHiddenBack = false;
    /**
     * cateId of a page that initPage wanted to load before its fragment existed;
     * onBasePagePrepareOk loads that page once it reports ready, then clears the id.
     */
    private String mShouldAutoLoadDataPageId;

    /**
     * False while this fragment is hidden; saveExitIndexPagerTime and accessIndexPager do nothing
     * then.
     */
    private boolean mIsUserVisible = true;

    private Tips mTips;

    /**
     * App-wide setup runs only in proxy mode and only on a fresh creation, not when the fragment
     * is recreated from saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThirdPartyHelper.isProxyEnabled()) {
            if (savedInstanceState == null) {
                DataInitializer.getInstance().init();
                ServiceInitializer.getInstance().init();
                UpdateManager.getInstance().init();
                StatisticsManager.getInstance().resetAppTimes();
                StatisticsManager.getInstance().onAppEnter(1);

                //记录展示时长
                long cacheDisplayTime = AbTestManager.getInstance().getLong("page_display_time", 0l);
                // The stored duration is cleared before it is reported, so a value is reported at
                // most once; 0 means nothing to report.
                AbTestManager.getInstance().putLong("page_display_time", 0l);
                if (cacheDisplayTime > 0) {
                    CardListTrimmer.report(1, cacheDisplayTime, null, null);
                }

                PlayerFlags.started = false;
                // Initialises the shared context only when no context was set yet; checkReady
                // throwing IllegalStateException is taken to mean the image loader still needs its
                // own initialisation.
                if (AppContextHolder.get() == null) {
                    AppContextHolder.init(getContext().getApplicationContext());
                    try {
                        ImageLoader.getInstance().checkReady();
                    } catch (IllegalStateException e) {
                        PlayerApplication.intImageLoader();
                    }
                }
            }
        }
    }

    /**
     * The inflated view is kept in group, so returning to this fragment reuses it rather than
     * rebuilding pages and requesting categories again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Logger.isEnabled()) {
            Logger.d("MainFragment", "onCreateView savedInstanceState = " + savedInstanceState);
        }
        // A restored state brings back the selected tab; initPage then loads that tab instead of
        // jumping to the first one.
        if (savedInstanceState != null) {
            currentSelect = savedInstanceState.getInt(keySaveCurrentSelect, 0);
            isSavedInstanceState = true;
            if (Logger.isEnabled()) {
                Logger.d(TAG, "onCreateView savedInstanceState currentSelect = " + currentSelect);
            }
        }
        // Layout inflation, view wiring and the category request run only the first time a view is
        // needed; init must run before requestVideoList because the result handler uses the
        // adapter and views that init creates.
        if (group == null) {
            group = inflater.inflate(R.layout.kg_float_player_viewpager, container, false);
            mTips = (Tips) group.findViewById(R.id.main_tips);
            mTips.setTipCallback(this);
            mTips.setStyle(true);
            if (!ImageOptions.isSimpleMode()) {
                initFloatPlayFragment();
            }
            init();

            requestVideoList();
        }
        // Registered on every view creation and unregistered in onDestroyView, so event handlers
        // run only while a view exists.
        EventBus.getDefault().register(this);
        return group;
    }

    /**
     * Tag under which the floating player fragment is stored in the child FragmentManager, so an
     * existing instance can be found again after recreation.
     */
    private final String FLOAT_PLAY_FRAGMENT = "float_play_fragment_impl";

    private void initFloatPlayFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Prefers an instance the child FragmentManager already holds under the tag before
        // creating a new one, so only one floating player is kept.
        if (mOuterSquarePlayFragment == null) {
            Fragment fragment = fragmentManager.findFragmentByTag(FLOAT_PLAY_FRAGMENT);
            if (fragment instanceof OuterSquarePlayFragment) {
                mOuterSquarePlayFragment = (OuterSquarePlayFragment) fragment;
            }
        }
        if (mOuterSquarePlayFragment == null) {
            mOuterSquarePlayFragment = new OuterSquarePlayFragment();
        }
        mOuterSquarePlayFragment.currentTab = 1;
        fragmentTransaction.replace(R.id.kg_float_play_fragment_container, mOuterSquarePlayFragment, FLOAT_PLAY_FRAGMENT);
        fragmentTransaction.commit();
    }

    /**
     * Also passes the player to the adapter when it exists; if the adapter is created later, init
     * and initPage read it from this field.
     */
    public void setOuterSquarePlayFragment(OuterSquarePlayFragment outerSquarePlayFragment) {
        this.mOuterSquarePlayFragment = outerSquarePlayFragment;
        if (adapter != null) {
            adapter.setOuterSquarePlayCooperation(this.mOuterSquarePlayFragment);
        }
    }

    /**
     * Gives the floating player the tab bar height plus offset, for example a 48 px bar and offset
     * 24 gives 72; a bar not yet laid out is measured with UNSPECIFIED specs first so the height
     * is not 0.
     */
    public void setOuterSquarePlayFragmentTabStripHeight(int offset) {
        if (tabView != null && mOuterSquarePlayFragment != null) {
            if (tabView.getMeasuredHeight() == 0) {
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                tabView.measure(w, h);
            }
            mOuterSquarePlayFragment.viewPagerTabStripHeight = tabView.getMeasuredHeight() + offset;
            if (Logger.isEnabled()) {
                Logger.d(TAG, "setOuterSquarePlayFragmentTabStripHeight viewPagerTabStripHeight = " + mOuterSquarePlayFragment.viewPagerTabStripHeight);
            }
        }
    }

    /**
     * tabView was found in init during onCreateView, so it is not null here; the floating player
     * gets the raw tab bar height only when it exists and simple mode is off.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (tabView.getMeasuredHeight() == 0) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tabView.measure(w, h);
        }
        if (!ImageOptions.isSimpleMode()
                && mOuterSquarePlayFragment != null) {
            mOuterSquarePlayFragment.viewPagerTabStripHeight = tabView.getMeasuredHeight();

            if (Logger.isEnabled()) {
                Logger.d(TAG, "onViewCreated tabView viewPagerTabStripHeight = " + tabView.getMeasuredHeight());
            }
        }
    }

    private void setStuasBarBgColor() {
        if (ThirdPartyHelper.isPartnerMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                StatusBarTintHelper tintManager = new StatusBarTintHelper(getActivity());
                tintManager.setTintColor(getResources().getColor(R.color.kg_sdk_main_color));
                tintManager.setTintEnabled(true);
            }
        }
    }

    /**
     * Only the selected tab index is saved; the category list is loaded again from cache or
     * network.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(keySaveCurrentSelect, currentSelect);
    }

    /**
     * Passing false means an automatic refresh after a long absence refreshes the current tab
     * rather than switching to the first one; the display timer starts again afterwards.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Logger.isEnabled()) {
            Logger.i(TAG, "----> onResume ");
        }

        accessIndexPager(false);

        pageStartTimeStamp = System.currentTimeMillis();
    }

    /**
     * Saves the leave time for the fifteen-minute check and closes the display-time measurement
     * started in onResume or on unhide.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Logger.isEnabled()) {
            Logger.i(TAG, "----> onPause ");
        }
        saveExitIndexPagerTime();

        calculatePageDisplayTime();
    }

    /**
     * 展示页面时间计算
     */
    private void calculatePageDisplayTime() {
        // Records elapsed time only in proxy mode and only while a measurement runs, for example a
        // start at 1000 and an end at 6000 records 5000 ms; resetting to 0 stops a pause after a
        // hide from recording the same span twice.
        if (ThirdPartyHelper.isProxyEnabled() && pageStartTimeStamp > 0) {
            long displayDuration = System.currentTimeMillis() - pageStartTimeStamp;
            StatisticsManager.getInstance().recordPageDisplayTime(displayDuration);
            pageStartTimeStamp = 0;
        }
    }

    /**
     * Forwards visibility to the selected page only in simple mode without proxy, after checking
     * that currentSelect is a valid adapter index.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (ImageOptions.isSimpleMode()
                && !ThirdPartyHelper.isProxyEnabled()) {
            if (Logger.isEnabled()) {
                Logger.i(TAG, "----> setUserVisibleHint mIsUserVisible = " + mIsUserVisible);
            }
            if (adapter != null && adapter.getCount() > currentSelect && currentSelect >= 0) {
                Fragment fragment = adapter.getCurrent(currentSelect);
                if (fragment != null) {
                    fragment.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }

    /**
     * The selected page is told first so it can react to the same hide or show.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (Logger.isEnabled()) {
            Logger.i(TAG, "----> onHiddenChanged hidden = " + hidden + " ,mIsUserVisible = " + mIsUserVisible);
        }
        if (adapter != null && adapter.getCount() > currentSelect && currentSelect >= 0) {
            Fragment fragment = adapter.getCurrent(currentSelect);
            if (fragment != null) {
                fragment.onHiddenChanged(hidden);
            }
        }
        // On hide, the leave time is saved while mIsUserVisible is still true, because
        // saveExitIndexPagerTime does nothing once it is false.
        if (hidden) {
            isHiddenBack = true;
            if (ThirdPartyHelper.isProxyEnabled()) {
                stopMainFragmentPlay();
            }
            saveExitIndexPagerTime();
            mIsUserVisible = hidden ? false : true;
            calculatePageDisplayTime();
        } else {
            // On show, visibility is set before accessIndexPager, which needs it true, and
            // isHiddenBack is cleared only afterwards because accessIndexPager reads it; true
            // makes a due refresh jump to the first tab.
            mIsUserVisible = hidden ? false : true;
            accessIndexPager(true);
            isHiddenBack = false;
            pageStartTimeStamp = System.currentTimeMillis();
        }
    }

    /**
     * 离开首页时保存离开时间戳
     */
    private void saveExitIndexPagerTime() {
        // Saves the current time under "kgLastExitTime" only in proxy mode while the page is
        // visible, and marks that a leave was recorded.
        if (Logger.isEnabled()) {
            Logger.i(TAG, "saveExitIndexPagerTime 是否为AcmeSDK = " + ThirdPartyHelper.isProxyEnabled() + " ,mIsUserVisible = " + mIsUserVisible);
        }
        if (ThirdPartyHelper.isProxyEnabled() && mIsUserVisible) {
            AbTestManager.getInstance().saveLong("kgLastExitTime", System.currentTimeMillis());
            if (Logger.isEnabled()) {
                Logger.i(TAG, "save lastOutActionTime = " + lastOutActionTime);
            }
            isPauseBack = true;
        }
    }

    /**
     * 进入首页时开始时间断判定是否需要重新加载首页
     */
    private void accessIndexPager(boolean isSetVisibleHint) {
        // Only in proxy mode while visible: the threshold is 15 * 60 * 1000 = 900000 ms, so
        // leaving at time T and returning at T + 16 minutes gives 960000 ms and a refresh, while a
        // 10-minute absence does not.
        if (Logger.isEnabled()) {
            Logger.i(TAG, "accessIndexPager 是否为AcmeSDK = " + ThirdPartyHelper.isProxyEnabled() + " ,mIsUserVisible = " + mIsUserVisible);
        }
        if (ThirdPartyHelper.isProxyEnabled()
                && mIsUserVisible) {
            lastOutActionTime = AbTestManager.getInstance().getLong("kgLastExitTime", 0L);

            boolean isBackNeedUpdate = false;
            if (System.currentTimeMillis() - lastOutActionTime > 15 * 60 * 1000) {
                isBackNeedUpdate = true;
            } else {
                isBackNeedUpdate = false;
            }

            if (Logger.isEnabled()) {
                Logger.i(TAG, "access isBackNeedUpdate = " + isBackNeedUpdate + " ,isPauseBack = " + isPauseBack
                        + ",isHiddenBack =" + isHiddenBack + ",间隔时间 = " + (System.currentTimeMillis() - lastOutActionTime));
            }
            // Both a recorded leave and an elapsed threshold are required; if no refresh runs, the
            // flags stay set for the next return.
            if ((isPauseBack
                    || isHiddenBack)
                    && isBackNeedUpdate) {
                if (Logger.isEnabled()) {
                    Logger.i(TAG, "离开首页时长超过15分钟，触发自动下拉更新操作 indexPager = ");
                }
                clickToPullDownRefresh(false, isSetVisibleHint);
                isPauseBack = false;
                isHiddenBack = false;
            }
        }
    }

    /**
     * Pairs with the register call in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the page at index 1 gets its recommend timer cancelled; the adapter and the category
     * list are then dropped, so later initPage or clickToPullDownRefresh calls return early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem == 1
                    && adapter.getCount() > currentItem) {
                Fragment fragment = adapter.getCurrent(currentItem);
                if (fragment != null && fragment instanceof IBasePageFragment) {
                    IBasePageFragment basePageFragment = (IBasePageFragment) fragment;
                    basePageFragment.cancelRecommendTimer();
                }
            }

            adapter.onDestroy();
            adapter = null;

            if (pageDataList != null) {
                pageDataList.clear();
                pageDataList = null;
            }
            pageDataList = null;
        }
    }

    /**
     * Ignores results once the fragment is detached; success hides the tip and builds the pages,
     * failure shows a retry tip that leads back to onRequestRetry.
     */
    @Override
    protected void handleMessageImpl(Message msg) {
        if (isAdded()) {
            switch (msg.what) {
                case MSG_CATE_SUCCESS:
                    mTips.setTipType(Tips.TipType.HideTip);
                    initPage();
                    break;

                case MSG_CATE_FAIL:
                    mTips.setTip(Tips.TipType.Retry, getActivity().getString(R.string.tip_fetch_net_data_fail) + ", "
                            + getString(R.string.tip_click_to_update));
                    break;
            }

            if (msg.what == MSG_CATE_FAIL || msg.what == MSG_CATE_SUCCESS) {
                StatisticsManager.getInstance().onAppLeave();
            }
        }
    }

    /**
     * The retry tip reruns the whole load: cache first, then network.
     */
    @Override
    public void onRequestRetry() {
        requestVideoList();
    }

    @Override
    public void onRequestJump() {

    }

    @Override
    public void cmd(int action, Object... args) {

    }

    /**
     * Returns true when the floating player or the current page consumed the press; false lets the
     * host handle it.
     */
    @Override
    public boolean onBackPressed() {
        if (mViewPager != null) {
            if (mOuterSquarePlayFragment != null && mOuterSquarePlayFragment.onBackPressed()) {
                return true;
            }
            int currentItem = mViewPager.getCurrentItem();
            if (adapter != null && adapter.getCount() > currentItem) {
                Fragment fragment = adapter.getCurrent(currentItem);
                if (fragment instanceof IBasePageFragment) {
                    return ((IBasePageFragment) fragment).onBackPressed();
                } else if (fragment instanceof FollowFragment) {
                    return ((FollowFragment) fragment).onBackPressed();
                }
            }
        }
        return false;
    }

    public boolean isVideoPlaying() {
        return mOuterSquarePlayFragment != null && mOuterSquarePlayFragment.isVideoPlaying();
    }

    /**
     * Only events with from 4096 and cmd 16 are acted on; the pending page is loaded when its
     * cateId matches, and the id is cleared so the load happens only once.
     */
    @Subscribe
    public void onBasePagePrepareOk(BasePageEvent basePageEvent) {
        if (Logger.isEnabled()) {
            Logger.i(TAG, "event = BasePageEvent");
        }
        if (basePageEvent.getFrom() != 4096) {
            if (Logger.isEnabled()) {
                Logger.i(TAG, "event = BasePageEvent not from recommend so ignore");
            }
            return;
        }
        if (basePageEvent.getCmd() == 16) {
            IBasePageFragment basePageFragment = basePageEvent.getBasePageFragment();
            PageInfo pageInfo = basePageEvent.getPageDataModel();
            if (!TextUtils.isEmpty(mShouldAutoLoadDataPageId)
                    && pageInfo != null
                    && basePageFragment != null
                    && TextUtils.equals(pageInfo.cateId, mShouldAutoLoadDataPageId)) {
                if (Logger.isEnabled()) {
                    Logger.d(TAG, "onBasePagePrepareOk execute load data");
                }
                basePageFragment.loadData(true);
                mShouldAutoLoadDataPageId = null;
            }
        }
    }

    /**
     * Uses currentSelect, not the pager's current item, to find the page whose playback should
     * stop.
     */
    public void stopMainFragmentPlay() {
        if (adapter != null && adapter.getCount() > currentSelect) {
            Fragment fragment = adapter.getCurrent(currentSelect);
            if (fragment != null) {
                if (fragment instanceof IBasePageFragment) {
                    ((IBasePageFragment) fragment).safeStopPlay();
                } else if (fragment instanceof FollowFragment) {
                    ((FollowFragment) fragment).stopMainFragmentPlay();
                }
            }
        }
    }

    /**
     * Indexes the adapter's page list by the pager's current item; returns null with no adapter or
     * an index out of range.
     */
    public PageInfo getCurrentPageData() {
        if (adapter != null) {
            List<PageInfo> fragmentExtra = adapter.getFragmentsExtra();
            int currentItem = mViewPager.getCurrentItem();
            if (fragmentExtra != null && fragmentExtra.size() > currentItem) {
                return fragmentExtra.get(currentItem);
            }
        }
        return null;
    }

    /**
     * Builds the view state before any data exists; pages are attached later by initPage when the
     * category list arrives.
     */
    private void init() {
        mViewPager = (FixedViewPager) group.findViewById(R.id.main_viewpager);
        tabView = (RelativeLayout) group.findViewById(R.id.main_rl_tabs);
        tabStrip = (PagerSlidingTabStrip) group.findViewById(R.id.main_tabs);
        // Without proxy mode the pager is placed under the tab bar, with a bottom margin unless in
        // simple mode, and search is shown except in partner mode.
        if (!ThirdPartyHelper.isProxyEnabled()) {
            RelativeLayout.LayoutParams viewPagerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (!ImageOptions.isSimpleMode()) {
                viewPagerLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_50);
            }
            viewPagerLayoutParams.addRule(RelativeLayout.BELOW, R.id.main_rl_tabs);
            mViewPager.setLayoutParams(viewPagerLayoutParams);

            group.findViewById(R.id.search_layout).setVisibility(ThirdPartyHelper.isPartnerMode() ? View.GONE : View.VISIBLE);
            group.findViewById(R.id.index_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("from", "1");
                    getActivity().startActivity(intent);
                }
            });
        }

        // Simple mode hides search and uses a 15 dp tab text, a thinner indicator and a 36-unit
        // white tab bar; otherwise the tab text is 16 dp.
        if (ImageOptions.isSimpleMode()) {
            group.findViewById(R.id.search_layout).setVisibility(View.GONE);

            tabStrip.setTextSize(DensityUtils2.dip2px(getContext(), 15));
            tabStrip.setIndicatorHeight((int) getResources().getDimension(R.dimen.margin_1_5));

            RelativeLayout.LayoutParams tabParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.margin_36));
            tabParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            tabView.setLayoutParams(tabParam);

            tabView.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            tabStrip.setTextSize(DensityUtils2.dip2px(getContext(), 16));
        }
        tabStrip.setupTabs(null, 0);
        tabStrip.setTextColorResource(R.color.tab_color);

        if (ThirdPartyHelper.isPartnerMode()) {
            RelativeLayout.LayoutParams viewPagerLayoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            viewPagerLayoutParams.addRule(RelativeLayout.BELOW, R.id.main_rl_tabs);
            mViewPager.setLayoutParams(viewPagerLayoutParams);
        }
        // Keeps one page on each side of the visible one alive in the pager.
        mViewPager.setOffscreenPageLimit(1);
        adapter = new MainPagerAdapter(getChildFragmentManager());
        adapter.setOuterSquarePlayCooperation(mOuterSquarePlayFragment);

        tabStrip.setTabClickListener(new PagerSlidingTabStrip.TabClickListener() {
            @Override
            public void onTabClick(int position) {
                // A click on the tab that is already selected refreshes that page instead of
                // switching; pageTag and the report use the page shown at click time.
                if (Logger.isEnabled()) {
                    Logger.d(TAG, "tabStrip onClick currentSelect = " + currentSelect
                            + " ,clickTabPosition = " + position);
                }
                //刷新故事集打点数据
                PageInfo pageInfoExtra = getCurrentPageData();
                if (pageInfoExtra != null) {
                    StatisticsManager.getInstance().pageTag = pageInfoExtra.cateId;
                }
                //刷新故事集打点数据
                if (currentSelect == position) {
                    clickToPullDownRefresh(true, false);
                    if (pageInfoExtra != null) {
                        StatisticsManager.getInstance().reportRefreshByHomeTopTab(pageInfoExtra.cateId);
                    }
                }
            }
        });

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the floating player aligned while pages scroll, only when syncing is
                // enabled in config.
                if (ConfigUtils.isSyncLocationEnabled()) {
                    if (mOuterSquarePlayFragment != null) {
                        mOuterSquarePlayFragment.syncLocation();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // currentSelect still holds the old index here, so the page being left stops
                // playing before the index moves to the new page, which is then loaded.
                Fragment fragment = adapter.getCurrent(currentSelect);
                if (fragment instanceof IBasePageFragment) {
                    ((IBasePageFragment) fragment).safeStopPlay();
                } else if (fragment instanceof FollowFragment) {
                    ((FollowFragment) fragment).stopMainFragmentPlay();
                }
                currentSelect = position;
                Fragment fragment1 = adapter.getCurrent(currentSelect);
                if (fragment1 instanceof IBasePageFragment) {
                    ((IBasePageFragment) fragment1).loadData(isSavedInstanceState);
                } else if (fragment1 instanceof FollowFragment) {
                    ((FollowFragment) fragment1).loadData();
                }

                // Simple mode always posts OTHER_PAGE; otherwise the first tab posts
                // RECOMMEND_PAGE and every other tab posts OTHER_PAGE.
                if (ImageOptions.isSimpleMode()) {
                    EventBus.getDefault().post(HomeTabTipEvent.OTHER_PAGE);
                } else {
                    if (currentSelect == 0) {
                        EventBus.getDefault().post(HomeTabTipEvent.RECOMMEND_PAGE);
                    } else {
                        EventBus.getDefault().post(HomeTabTipEvent.OTHER_PAGE);
                    }
                }
                Logger.d(TAG, "onPageSelected currentSelect = " + currentSelect);
                //刷新故事集打点数据
                PageInfo pageInfoExtra = getCurrentPageData();
                if (pageInfoExtra != null) {
                    StatisticsManager.getInstance().pageTag = pageInfoExtra.cateId;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        break;
                }
            }
        });
    }

    /**
     * Loads the selected page and posts the tip event for it, like onPageSelected but without the
     * simple-mode case.
     */
    public void loadDataForChannel() {
        if (adapter != null) {
            Fragment fragment = adapter.getCurrent(currentSelect);
            if (fragment instanceof IBasePageFragment) {
                ((IBasePageFragment) fragment).loadData(isSavedInstanceState);
            } else if (fragment instanceof FollowFragment) {
                ((FollowFragment) fragment).loadData();
            }

            if (currentSelect == 0) {
                EventBus.getDefault().post(HomeTabTipEvent.RECOMMEND_PAGE);
            } else {
                EventBus.getDefault().post(HomeTabTipEvent.OTHER_PAGE);
            }
        }
    }

    private void initPage() {
        // Nothing to build without categories; onDestroy also leaves pageDataList null.
        if (pageDataList == null || pageDataList.isEmpty()) {
            return;
        }
        if (ThirdPartyHelper.isPartnerMode()) {
            addSubscriptionPage();
        }
        if (adapter == null) {
            adapter = new MainPagerAdapter(getChildFragmentManager());
            adapter.setOuterSquarePlayCooperation(mOuterSquarePlayFragment);
        }

        // The pager gets the adapter only once; later calls just update its data and rebind the
        // tab strip.
        adapter.setPageDataList(pageDataList);
        if (mViewPager != null && mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(adapter);
        }
        if (mViewPager != null) {
            tabStrip.setViewPager(mViewPager);
        }
        adapter.notifyDataSetChanged();

        if (Logger.isEnabled()) {
            Logger.d(TAG, "initPage isSavedInstanceState = " + isSavedInstanceState);
        }
        // A fresh start always begins at tab 0; a restored one keeps the saved index, and
        // setCurrentItem runs only when the pager is elsewhere and the index is not -1.
        if (!isSavedInstanceState) {
            currentSelect = 0;
        }
        if (mViewPager != null && mViewPager.getCurrentItem() != currentSelect && currentSelect != -1) {
            mViewPager.setCurrentItem(currentSelect);
            //刷新故事集打点数据
            PageInfo pageInfoExtra = getCurrentPageData();
            if (pageInfoExtra != null) {
                StatisticsManager.getInstance().pageTag = pageInfoExtra.cateId;
            }
        }

        // On first entry, tab 0 loads right away if its fragment exists; otherwise its cateId is
        // kept so onBasePagePrepareOk loads it when that page reports ready.
        if (!isSavedInstanceState && currentSelect == 0) {  //首次进入展示
            Fragment fragment = adapter.getCurrent(currentSelect);
            if (fragment != null) {
                if (fragment instanceof IBasePageFragment) {
                    ((IBasePageFragment) fragment).loadData(false);
                } else if (fragment instanceof FollowFragment) {
                    ((FollowFragment) fragment).loadData();
                }
            } else {
                mShouldAutoLoadDataPageId = pageDataList.get(currentSelect).cateId;
            }
        }

        // For example a restore with currentSelect 2 moves the pager to 2 and then loads page 2
        // with true, or defers it the same way if the fragment is not created yet.
        if (isSavedInstanceState) { //旋转屏幕时是true， 此时不走onPage.Select
            Fragment fragment = adapter.getCurrent(currentSelect);
            if (fragment != null) {
                if (fragment instanceof IBasePageFragment) {
                    ((IBasePageFragment) fragment).loadData(true);
                } else if (fragment instanceof FollowFragment) {
                    ((FollowFragment) fragment).loadData();
                }
            } else {
                mShouldAutoLoadDataPageId = pageDataList.get(currentSelect).cateId;
            }
        }
    }

    /**
     * Inserted at index 0, so the follow page becomes the first tab and every category shifts
     * right by one.
     */
    private void addSubscriptionPage() {
        PageInfo pageInfo = new PageInfo();
        pageInfo.pageTitle = "关注";
        pageInfo.cateId = "0";
        pageInfo.type = "3";
        pageInfo.pageIndex = -1;
        pageInfo.setPageUrl(ApiUrls.FOLLOW_PAGE_URL);
        pageDataList.add(0, pageInfo);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns false when no categories are loaded; otherwise true, except that the follow page's
     * own refresh result is returned.
     */
    public boolean clickToPullDownRefresh(boolean isNeedSetCurrrentIndex, boolean isSetVisibleHint) {
        if (Logger.isEnabled()) {
            Logger.i(TAG, "clickToPullDownRefresh toFirstTab = " + isSetVisibleHint + " , currentSelect = " + currentSelect);
        }
        if (pageDataList == null || pageDataList.isEmpty()) {
            return false;
        }
        // With isSetVisibleHint away from the first tab, it only switches to tab 0, after 200 ms
        // in proxy mode, and onPageSelected then loads that page; for example currentSelect 3 on
        // unhide moves to 0 without calling refresh.
        if (isSetVisibleHint && currentSelect != 0) {
            //先切换到第一页
            if (ThirdPartyHelper.isProxyEnabled()) {
                mWorkerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(0);
                    }
                }, 200);
            } else {
                mViewPager.setCurrentItem(0);
            }
        } else {
            Fragment fragment = adapter.getCurrent(currentSelect);
            if (fragment instanceof IBasePageFragment) {
                ((IBasePageFragment) fragment).clickToPullDownRefresh(isNeedSetCurrrentIndex);
            } else if (fragment instanceof FollowFragment) {
                return ((FollowFragment) fragment).clickToPullDownRefresh();
            }
        }
        return true;
    }

    /**
     * An automatic refresh completing may show the pull-down hint; a manual pull stores
     * "kgIndexPullDownTip" so the hint is never shown again and dismisses one already shown.
     */
    @Subscribe
    public void onRecommendTip(HomeTabTipEvent homeTabTipEvent) {
        if (Logger.isEnabled()) {
            Logger.i(TAG, "event = " + homeTabTipEvent);
        }
        if (homeTabTipEvent == HomeTabTipEvent.INDEX_REFRESH_COMPLETE) {
            startPullTipAnim();
        } else if (homeTabTipEvent == HomeTabTipEvent.INDEX_REFRESH_COMPLETE_BY_HAND) {
            if (refreshAnimation != null) {
                AbTestManager.getInstance().saveBoolean("kgIndexPullDownTip", true);
                refreshAnimation.dismiss();
            }
        }
    }

    /**
     * The hint is shown only outside simple and partner mode while the flag is unset; an inflated
     * ViewStub removes itself from the layout, so a second call finds no stub and inflates
     * nothing.
     */
    private void startPullTipAnim() {
        if (!ImageOptions.isSimpleMode() && !AbTestManager.getInstance().getBoolean("kgIndexPullDownTip", false) && !ThirdPartyHelper.isPartnerMode()) {
            ViewStub viewStub = (ViewStub) group.findViewById(R.id.main_pull_down_tip_stub);
            if (viewStub != null) {
                refreshAnimation = (PullDownRefreshAnimation) viewStub.inflate();
            }
        }
    }

    /**
     * Returns the index tracked by this class, which can briefly differ from the pager's current
     * item.
     */
    public int getCurrentSelect() {
        return currentSelect;
    }

    /**
     * Cached categories are shown first when they parse into a non-empty list; simple mode drops
     * the first entry from both cached and network lists.
     */
    private void requestVideoList() {
        //加载缓存到首页分类数据
        String cateJsonData = AbTestManager.getInstance().getString("KgIndexCate", null);
        Logger.d(TAG, "requestVideoList cache = " + cateJsonData);
        if (TextUtils.isEmpty(cateJsonData)) {
            mTips.setTipType(Tips.TipType.LoadingTip);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(cateJsonData);
                pageDataList = CardParser.parsePageList(jsonObject, false);
                if (pageDataList != null && !pageDataList.isEmpty()) {
                    if (ImageOptions.isSimpleMode()) {
                        pageDataList.remove(0);
                    }
                    isCacheDataOk = true;
                    mWorkerHandler.sendEmptyMessage(MSG_CATE_SUCCESS);
                }
            } catch (JSONException e) {
                isCacheDataOk = false;
            }
        }

        // The network request is always sent: a non-empty reply always refreshes the cache for the
        // next start, but pages are only built from it, or the failure tip shown, when the cache
        // was not usable.
        RequestManager.getInstance().getParamQueue().add(new JsonObjectRequest(ApiUrls.INDEX_CATE_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<PageInfo> netPageDataList = CardParser.parsePageList(response, false);
                if (netPageDataList == null || netPageDataList.isEmpty()) {
                    if (!isCacheDataOk) {
                        mWorkerHandler.sendEmptyMessage(MSG_CATE_FAIL);
                    }
                } else {
                    AbTestManager.getInstance().putString("KgIndexCate", response.toString());
                    if (!isCacheDataOk) {
                        pageDataList = netPageDataList;
                        if (ImageOptions.isSimpleMode()) {
                            pageDataList.remove(0);
                        }
                        mWorkerHandler.sendEmptyMessage(MSG_CATE_SUCCESS);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isCacheDataOk) {
                    mWorkerHandler.sendEmptyMessage(MSG_CATE_FAIL);
                }
            }
        }));
    }

}
