/*
 * Runs the main screen: a bottom tab bar swaps three tab fragments (index, follow, mine) into one
 * container, and a launch or new intent carrying "category_key"/"value" extras is routed to a
 * video detail, a personal page or a web page. Unread counts reach the tab badges through
 * EventBus: a screen-on broadcast posts code 1, which fetches the remind counts, and other codes
 * start or stop the index tab animation or clear the message reminder on the server. The fragments
 * are created in initData, and the receiver and EventBus subscription registered in setListener
 * are released again in onDestroy. Two back presses within two seconds release all video playback
 * and leave the activity.
 */
package com.yixia.miaokan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.yixia.baselibrary.application.BaseAppcation;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.StringUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.base.BaseActivity;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.fragment.ConcernFragment;
import com.yixia.miaokan.fragment.FragmentFactory;
import com.yixia.miaokan.fragment.IndexFragment;
import com.yixia.miaokan.fragment.MineFragment;
import com.yixia.miaokan.model.Callback;
import com.yixia.miaokan.model.EventBusBean;
import com.yixia.miaokan.model.Remind;
import com.yixia.miaokan.presenter.WatchHistoryReported;
import com.yixia.miaokan.service.GetNewVersionTask;
import com.yixia.miaokan.utils.UMengStatstics;
import com.yixia.miaokan.custom.view.BottomTabBar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseVideoDetailActivity implements BottomTabBar.OnItemClickListener {
    public static final int CONCERN_FRAGMETN_LOGIN_REQUEST_CODE = 2;
    public BottomTabBar bottomTabBar;
    private IndexFragment indexFragment;
    private ConcernFragment concernFragment;
    private MineFragment mineFragment;
    private long readyPressTime;
    /**
     * Read only by onPrepared: any nonzero value makes a newly prepared video pause at once.
     */
    public int isBackground = 0;
    /** 1 while the hot page (HotFragment) is resumed in this activity, else 0. */
    public int hotPageState = 0;
    /**
     * Static, so it is shared by every instance: set true in initData and false in onDestroy.
     */
    public static boolean IS_EXIT = false;
    /**
     * These three values are matched against the "category_key" extra in appStartGoWhere to pick
     * where a launch intent goes.
     */
    private static final String OPEN_URL = "url";
    private static final String TO_PERSONAL_PAGE = "suid";
    private static final String TO_VIDEO_DETAIL = "scid";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        appStartGoWhere(intent);
    }

    /**
     * Both extras must be non-empty or nothing happens; key "scid" opens video detail with the
     * value as id, "suid" starts PersonalActivity and "url" starts WebActivity, each given the
     * value. For example key "url" with value "x" starts WebActivity with extra url="x". Any other
     * key still releases the running videos but navigates nowhere.
     */
    public void appStartGoWhere(Intent appIntent) {
        if (appIntent != null) {
            String key = appIntent.getStringExtra("category_key");
            String value = appIntent.getStringExtra("value");
            if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value))
                return;
            //跳转前停止播放
            GSYVideoPlayer.releaseAllVideos();
            Intent intent = new Intent();
            if (key.equals(MainActivity.TO_VIDEO_DETAIL))
                showView(null, value, 0, null, 0, null);
            else if (key.equals(MainActivity.TO_PERSONAL_PAGE)) {
                intent.setClass(this, PersonalActivity.class);
                intent.putExtra("suid", value);
                startActivity(intent);
            } else if (key.equals(MainActivity.OPEN_URL)) {
                intent.setClass(this, WebActivity.class);
                intent.putExtra("url", value);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void findView() {
        super.findView();
        bottomTabBar = (BottomTabBar) findViewById(R.id.view_bottom_tab_bar);
        checkNewVersion();
    }

    @Override
    protected void initView() {
        super.initView();
        setmHeadViewVisiable(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        indexFragment = new IndexFragment();
        concernFragment = new ConcernFragment();
        mineFragment = new MineFragment();
        // Set only after all three fragments exist.
        IS_EXIT = true;
    }

    public void checkNewVersion() {
        new GetNewVersionTask(this, true, true).execute();
    }

    @Override
    protected void setListener() {
        super.setListener();
        bottomTabBar.setOnItemClickListener(this);
        // Tab 0 (the index fragment) is the initial selection.
        bottomTabBar.select(0);
        registerScreenActionReceiver();
        EventBus.getDefault().register(this);
        // Posted rather than called inline, so the launch intent is handled only after setListener
        // and the rest of the current setup have returned.
        UIUtils.post(new Runnable() {
            @Override
            public void run() {
                appStartGoWhere(getIntent());
            }
        });

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        // BaseAppcation.ISUMENG picks one analytics SDK, Umeng when true and TalkingData
        // otherwise; onResume makes the same choice so every pause has a matching resume.
        if (BaseAppcation.ISUMENG)
            MobclickAgent.onPause(this);
        else
            TCAgent.onPause(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (BaseAppcation.ISUMENG)
            MobclickAgent.onResume(this);
        else
            TCAgent.onResume(this);
    }

    /**
     * 快速点击两次退出程序
     */

    @Override
    public void onBackPressed() {
        // readyPressTime starts at 0, so the first press always shows the toast. A press at 1000
        // ms stores 1000; a second at 2500 ms gives 1500 < 2000 and exits, while one at 3500 ms
        // gives 2500, stores 3500 and shows the toast again.
        long nowTime = System.currentTimeMillis();
        if (nowTime - readyPressTime < 2000) {
            // Playback, the fragment cache and the tab animation are stopped before the activity
            // leaves.
            GSYVideoPlayer.releaseAllVideos();
            FragmentFactory.clearAll();
            bottomTabBar.stopIndexAnimation();
            super.onBackPressed();
        } else {
            readyPressTime = nowTime;
            UIUtils.showToast("再按一次退出程序");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver and the EventBus registration made in setListener are undone here; the
        // first line expects indexFragment.currentFragment to be set.
        indexFragment.currentFragment.onFragmentDeatch();
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        WatchHistoryReported.cancelTag();
        IS_EXIT = false;
    }

    public void onPrepared() {
        // The null check covers the case where no player is attached to the manager.
        if (isBackground != 0 && GSYVideoManager.instance().listener() != null) {
            GSYVideoManager.instance().listener().onVideoPause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        // Code 1 refetches the remind counts, code 2 cancels the message reminder on the server,
        // and 32/64 start/stop the index tab animation; all other codes are ignored.
        switch (eventBusBean.code) {
            case 1:
                getRemind();
                break;
            case 2:
                updateRemind(2);
                break;
            case 32:
                bottomTabBar.startIndexAnimation();
                break;
            case 64:
                bottomTabBar.stopIndexAnimation();
                break;
        }

    }

    private void getRemind() {
        // The two counts from remind.json drive separate badges: follow_feed drives tab 1, and
        // total_count drives tab 2 plus mineFragment.unMsgSum. A tab that is currently selected is
        // left untouched; e.g. with currentIndex 2, follow_feed 3 and total_count 5, only the tab
        // 1 badge is shown. Failures change nothing.
        BaseRequest.get(null, Remind.class, "/1/message/remind.json", new Callback<Remind>() {
            @Override
            public void onSuccess(Remind remind) {
                if (bottomTabBar.currentIndex != 1) {
                    if (remind.result.follow_feed > 0)
                        bottomTabBar.showMsg(1);
                    else
                        bottomTabBar.hideMsg(1);
                }
                if (bottomTabBar.currentIndex != 2) {
                    if (remind.result.total_count > 0) {
                        bottomTabBar.showMsg(2);
                        mineFragment.unMsgSum = remind.result.total_count;
                    } else {
                        bottomTabBar.hideMsg(2);
                        mineFragment.unMsgSum = 0;
                    }
                }
            }

            @Override
            public void onFail(BaseModel baseModel) {

            }
        }, null);
    }

    @Override
    public void onItemClick(int index) {
        // Any running video is stopped before its fragment is replaced.
        GSYVideoPlayer.releaseAllVideos();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                ft.replace(R.id.tabcontent, indexFragment);
                //刷新数据
                EventBus.getDefault().post(new EventBusBean(128, "刷新数据"));
                UMengStatstics.bottomBarClick(this, "首页");
                break;
            case 1:
                ft.replace(R.id.tabcontent, concernFragment);
                bottomTabBar.hideMsg(1);
                // Type 4 sends only action=cancel, clearing the follow reminder on the server
                // while the badge is hidden locally.
                updateRemind(4);
                UMengStatstics.bottomBarClick(this, "关注");
                break;
            case 2:
                ft.replace(R.id.tabcontent, mineFragment);
                bottomTabBar.hideMsg(2);
                UMengStatstics.bottomBarClick(this, "我的");
                break;
        }
        // commitAllowingStateLoss lets a tab switch go through even after the state has been
        // saved, at the cost of that switch being lost on restore.
        ft.commitAllowingStateLoss();
        bottomTabBar.setViewSelect(index);
    }

    @Override
    public void onItemRepeatClick(int index) {
        switch (index) {
            case 0:
                // Tapping the already selected index tab posts code 16; repeat taps on the other
                // tabs do nothing.
                EventBus.getDefault().post(new EventBusBean(16, "刷新数据"));
                break;

        }

    }

    /**
     * Always sends action=cancel and adds type=msg_btn only when type is 2. Only a successful
     * type-2 call zeroes mineFragment.unMsgSum; failures are ignored.
     */
    private void updateRemind(final int type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "cancel");
        if (type == 2)
            params.put("type", "msg_btn");
        BaseRequest.get(params, BaseModel.class, "/1/message/remind.json", new Callback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (type == 2)
                    mineFragment.unMsgSum = 0;
            }

            @Override
            public void onFail(BaseModel baseModel) {

            }
        }, null);
    }

    /**
     * 注册屏幕唤醒时的广播
     */
    private void registerScreenActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(receiver, intentFilter);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Posts only while BaseActivity.isActive is set; the code-1 event reaches
            // onEventMainThread, which calls getRemind.
            if (BaseActivity.isActive) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    EventBus.getDefault().post(new EventBusBean(1, "获取关注的人视频更新数"));
                }
            }
        }
    };
}
