package com.kg.v1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.kg.v1.base.AbsMainTabFragment;
import com.kg.v1.base.BaseActivity;
import com.kg.v1.databases.model.IndexCategoryModel;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.DislikeEvent;
import com.kg.v1.eventbus.FavoriteEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoCacheEvent;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.index.IndexPager;
import com.kg.v1.mine.FollowFragment;
import com.kg.v1.mine.MineHomeFragment;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.webview.BackPressedHandler;
import com.lanveto.player.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen of the com.kg line: three tabs, home (the category feeds), follow and mine, one
 * shown at a time and the others kept hidden. A tap on the tab shown acts on it (home goes back
 * to its first page, or refreshes it); a tab left stops what plays in it, and the follow tab
 * shown again reloads when the follows changed. Another screen opens a tab by starting this one
 * with the extra "updateFragment" holding the tab's index. The time spent on each tab is reported
 * when the user leaves it. What the user does to videos and uploaders anywhere is written into the
 * home pages kept in the database (IndexCategoryModel).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final int HOME_FRAGMENT_INDEX = 0;
    public static final int FOLLOW_FRAGMENT_INDEX = 1;
    public static final int MINE_FRAGMENT_INDEX = 2;
    /** Where an empty list of liked or favourite videos sends the user to find some: home. */
    public static final int TARGET_FRAGMENT = HOME_FRAGMENT_INDEX;
    public static final int JUMP_FRAGMENT = HOME_FRAGMENT_INDEX;
    public static final String EXTRA_UPDATE_FRAGMENT = "updateFragment";
    private static final String STATE_CURRENT_TAB = "currentTab";

    /** The tabs' fragments, in tab order; their names for statistics. */
    static final String[] TAB_CLASSES = {IndexPager.class.getName(), FollowFragment.class.getName(),
            MineHomeFragment.class.getName()};
    private static final String[] TAB_NAMES = {"home", "follow", "mine"};

    private static String currentPageFrom;

    private final TextView[] tabs = new TextView[3];
    private int current = -1;

    /** The name of the tab shown, for the tab statistics; null before a tab shows. */
    public static String getCurrentPageFrom() {
        return currentPageFrom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_main_activity);
        tabs[HOME_FRAGMENT_INDEX] = (TextView) findViewById(R.id.main_tab_home);
        tabs[FOLLOW_FRAGMENT_INDEX] = (TextView) findViewById(R.id.main_tab_follow);
        tabs[MINE_FRAGMENT_INDEX] = (TextView) findViewById(R.id.main_tab_mine);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        EventBus.getDefault().register(this);
        int index = getIntent().getIntExtra(EXTRA_UPDATE_FRAGMENT, HOME_FRAGMENT_INDEX);
        showTab(savedInstanceState == null ? index : savedInstanceState.getInt(STATE_CURRENT_TAB, index));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_TAB, current);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(EXTRA_UPDATE_FRAGMENT)) {
            showTab(intent.getIntExtra(EXTRA_UPDATE_FRAGMENT, HOME_FRAGMENT_INDEX));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getTab(current) instanceof AbsMainTabFragment) {
            ((AbsMainTabFragment) getTab(current)).startRecordingTabStayTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getTab(current) instanceof AbsMainTabFragment) {
            ((AbsMainTabFragment) getTab(current)).stopRecordingTabStayTime();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                StatisticsManager.getInstance().reportMainTabClick(TAB_NAMES[i]);
                if (i == current) {
                    onTabTappedAgain();
                } else {
                    showTab(i);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getTab(current);
        if (fragment instanceof BackPressedHandler && ((BackPressedHandler) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** The fragment of tab {@code index} once it was made, else null. */
    public Fragment getTab(int index) {
        return index < 0 || index >= TAB_CLASSES.length ? null
                : getSupportFragmentManager().findFragmentByTag(TAB_NAMES[index]);
    }

    private void showTab(int index) {
        if (index < 0 || index >= TAB_CLASSES.length || index == current) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment next = getTab(index);
        FragmentTransaction transaction = fm.beginTransaction();
        if (next == null) {
            next = Fragment.instantiate(this, TAB_CLASSES[index]);
            transaction.add(R.id.main_fragment_container, next, TAB_NAMES[index]);
        } else {
            transaction.show(next);
        }
        Fragment shown = getTab(current);
        for (int i = 0; i < TAB_CLASSES.length; i++) {
            if (i != index && getTab(i) != null) {
                transaction.hide(getTab(i));
            }
        }
        if (shown instanceof IndexPager) {
            ((IndexPager) shown).stopMainFragmentPlay();
        } else if (shown instanceof FollowFragment) {
            ((FollowFragment) shown).stopMainFragmentPlay();
        }
        if (shown instanceof AbsMainTabFragment) {
            AbsMainTabFragment left = (AbsMainTabFragment) shown;
            left.stopRecordingTabStayTime();
            left.deliverTabStayTime();
            left.resetRecordingTabStayTime();
        }
        transaction.commitNowAllowingStateLoss();
        if (current >= 0) {
            tabs[current].setSelected(false);
        }
        current = index;
        currentPageFrom = TAB_NAMES[index];
        tabs[index].setSelected(true);
        if (next instanceof AbsMainTabFragment) {
            ((AbsMainTabFragment) next).startRecordingTabStayTime();
        }
        if (next instanceof FollowFragment) {
            ((FollowFragment) next).loadData();
        }
        if (index == MINE_FRAGMENT_INDEX) {
            tabs[index].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * A tap on the home tab shown takes its pages back to the first one, or refreshes that one; on
     * the follow tab it refreshes the followed users' feed.
     */
    private void onTabTappedAgain() {
        Fragment fragment = getTab(current);
        if (fragment instanceof IndexPager) {
            ((IndexPager) fragment).clickToPullDownRefresh(true, true);
        } else if (fragment instanceof FollowFragment) {
            ((FollowFragment) fragment).clickToPullDownRefresh();
        }
    }

    /** On its first page the home tab's label says that a tap refreshes it. */
    @Subscribe
    public void onRecommendTip(HomeTabTipEvent event) {
        if (event == HomeTabTipEvent.RECOMMEND_PAGE) {
            tabs[HOME_FRAGMENT_INDEX].setText(R.string.kg_main_tab_refresh);
        } else if (event == HomeTabTipEvent.OTHER_PAGE) {
            tabs[HOME_FRAGMENT_INDEX].setText(R.string.kg_main_tab_home);
        }
    }

    /** A video was cached: the mine tab, which lists the cache, gets a dot until it is opened. */
    @Subscribe
    public void onCacheVideo(VideoCacheEvent event) {
        if (current != MINE_FRAGMENT_INDEX) {
            tabs[MINE_FRAGMENT_INDEX].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.badge_dot, 0);
        }
    }

    /** A disliked video leaves the kept home pages. */
    @Subscribe
    public void DislikeEvent(DislikeEvent event) {
        updateKeptPages(ids(event.getExtraId(), null), null, IndexCategoryModel.DISLIKE_EVENT, null);
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
        updateKeptPages(ids(event.getExtraId(), event.getExtraIds()), null, IndexCategoryModel.FAVORITE_EVENT,
                String.valueOf(event.isFavorite()));
    }

    /** op: 1 up, 2 down, -1 and -2 taken back. */
    @Subscribe
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        updateKeptPages(ids(event.getVideoId(), event.getVideoIds()), null, IndexCategoryModel.UP_DOWN_EVENT,
                String.valueOf(event.getOp()));
    }

    @Subscribe
    public void onUpdateFollow(UpdateFollow event) {
        updateKeptPages(null, ids(event.uid, event.uids), IndexCategoryModel.FOLLOW_EVENT,
                String.valueOf(event.follow == UpdateFollow.FOLLOW));
    }

    /** A comment added to a video counts in the kept pages. */
    @Subscribe
    public void onCommentEvent(CommentEvent event) {
        if (event.isAdd()) {
            updateKeptPages(ids(event.getVideoId(), null), null, IndexCategoryModel.COMMENT_EVENT, null);
        }
    }

    private static List<String> ids(String id, List<String> more) {
        List<String> ids = new ArrayList<>();
        if (id != null && !id.isEmpty()) {
            ids.add(id);
        }
        if (more != null) {
            ids.addAll(more);
        }
        return ids;
    }

    private static void updateKeptPages(List<String> videoIds, List<String> userIds, int action, String value) {
        for (String videoId : videoIds == null ? new ArrayList<String>() : videoIds) {
            IndexCategoryModel.operationVideoUpdateCacheData(videoId, null, action, value);
        }
        for (String userId : userIds == null ? new ArrayList<String>() : userIds) {
            IndexCategoryModel.operationVideoUpdateCacheData(null, userId, action, value);
        }
    }
}
