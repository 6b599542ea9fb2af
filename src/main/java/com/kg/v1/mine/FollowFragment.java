/*
 * Tab that shows one of two screens in a shared child container: the feed of followed users
 * (MineFollowHomeUI) or a picker of recommended users (HomeRecommendUserUI). A float player
 * fragment sits in its own container. onViewCreated adds the player first and then picks a screen,
 * and the two show methods swap screens with replace and drop the reference to the one removed.
 * When the picker reports chosen users through FollowSelectListener, onFollowedUses sends them to
 * FeedbackApi.submitFollow, posts an UpdateFollow event on success and switches to the followed
 * feed. Outside calls for refresh, back handling and playback are passed on only while the
 * followed feed is attached.
 */
package com.kg.v1.mine;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.player.R;
import com.kg.v1.base.AbsMainTabFragment;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.feed.FeedUser;
import com.kg.v1.index.base.OuterSquarePlayFragment;
import com.kg.v1.log.Logger;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.util.ListUtils;
import com.kg.v1.webview.BackPressedHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FollowFragment extends AbsMainTabFragment implements
        FollowSelectListener, BackPressedHandler {

    private FragmentManager mFragmentManager;
    private MineFollowHomeUI mHaveFollowUI;
    private HomeRecommendUserUI mNoFollowUI;
    /** The float player the followed feed plays its videos in, as IndexPager's pages do in its. */
    private OuterSquarePlayFragment mOuterSquarePlayFragment;

    private View mRootView;
    /**
     * Starts true and nothing in this class changes it, so haveFollow sends onViewCreated to the
     * followed feed.
     */
    private boolean mShowFollow = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child manager keeps both screens and the player inside this fragment.
        mFragmentManager = this.getChildFragmentManager();
    }

    @Override
    protected void handleMessageImpl(Message msg) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept and returned again if the view is created again, so the layout
        // is inflated once per instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.kg_main_follow_ui, container,
                    false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A player found under the tag is reused instead of making a second one, and the replace
        // adds it back under the same tag so the next lookup finds it. It must be set before
        // showFollowUi, which hands it to the feed.
        Fragment player = mFragmentManager.findFragmentByTag("float_play_fragment_impl");
        mOuterSquarePlayFragment = player instanceof OuterSquarePlayFragment ? (OuterSquarePlayFragment) player : new OuterSquarePlayFragment();
        mFragmentManager.beginTransaction().replace(R.id.kg_float_play_fragment_container, mOuterSquarePlayFragment, "float_play_fragment_impl").commit();
        if (haveFollow()) {
            showFollowUi(null);
        } else {
            showNoFollowUi();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHaveFollowUI != null) {
            mHaveFollowUI.onResume();
        }
        if (mNoFollowUI != null) {
            mNoFollowUI.onResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (Logger.isEnabled()) {
            Logger.log("FollowFragment", "clientShow", " FollowFragment onHiddenChanged  isForeground = ");
        }
        if (mHaveFollowUI != null) {
            mHaveFollowUI.onHiddenChanged(hidden);
        }
    }

    /**
     * Returns true when the refresh went to the attached followed feed and false when no such feed
     * is showing, so the caller knows whether the tap was used.
     */
    public boolean clickToPullDownRefresh() {
        if (mHaveFollowUI != null && mHaveFollowUI.isAdded()) {
            mHaveFollowUI.clickToPullDownRefresh();
            return true;
        }
        return false;
    }

    public boolean isDetailLoginBackCanPullToRefresh() {
        if (mHaveFollowUI != null && mHaveFollowUI.isAdded()) {
            return mHaveFollowUI.isDetailLoginBack();
        }
        return false;
    }

    @Override
    public void showRecommendUI() {
        showNoFollowUi();
    }

    @Override
    public void onFollowedUses(final List<CardDataItem> list) {
        // An empty or null selection follows nobody and just switches to the followed feed.
        if (ListUtils.isEmpty(list)) {
            showFollowUi(null);
            return;
        }
        final List<FeedUser> users = new ArrayList<FeedUser>();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            users.add(list.get(i).getUser());
        }

        // Reported before the request is sent, so the statistic counts selections whether or not
        // the follow succeeds.
        StatisticsManager.getInstance().reportFollowFromRecommend(users);

        FeedbackApi.submitFollow(users, new FeedbackApi.FeedbackCallback<List<FeedUser>>() {
            @Override
            public List<FeedUser> getResult() {
                return users;
            }

            @Override
            public void onSuccess(List<FeedUser> followedList) {
                List<String> idList = new ArrayList<String>();
                for (FeedUser user : followedList) {
                    idList.add(user.getUserId());
                }
                // The followed ids are posted on the EventBus even if this fragment is detached.
                // The toast and screen switch below need the fragment attached.
                UpdateFollow update = new UpdateFollow(1, idList);
                update.source = 2;
                EventBus.getDefault().post(update);

                if (isAdded()) {
                    // A single followed user gets a toast with their nickname; any other count
                    // gets the general success message.
                    if (followedList != null && followedList.size() == 1) {
                        ToastManager.getInstance().show(getActivity(), getResources().getString(R.string.kg_tips_follow_someone, followedList.get(0).getNickName()));
                    } else {
                        ToastManager.getInstance().show(getActivity(), getResources().getString(R.string.kg_tips_follow_succ));
                    }
                    showFollowUi(list);
                }
            }

            @Override
            public void onFailure() {
                if (isAdded()) {
                    ToastManager.getInstance().show(getActivity(), getResources().getString(R.string.kg_tips_follow_error));
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return isConsumeKeyBackEvent();
    }

    public boolean isConsumeKeyBackEvent() {
        if (mHaveFollowUI != null && mHaveFollowUI.isAdded()) {
            return mHaveFollowUI.isConsumeKeyBackEvent();
        }
        return false;
    }

    public void stopMainFragmentPlay() {
        if (mHaveFollowUI != null && mHaveFollowUI.isAdded())
            mHaveFollowUI.safeStopPlay();
    }

    public void loadData() {
        if (mHaveFollowUI != null && mHaveFollowUI.isAdded()) {
            mHaveFollowUI.checkUpdateTime();
            mHaveFollowUI.whenNeedToClickRefresh();
        }
    }

    private boolean haveFollow() {
        return mShowFollow;
    }

    public void showFollowUi(List<CardDataItem> dataList) {
        // Reuses a MineFollowHomeUI already registered under its tag, so a second copy is not
        // created.
        Fragment f = mFragmentManager.findFragmentByTag("MineFollowHomeUI");
        if (f != null && f instanceof MineFollowHomeUI) {
            mHaveFollowUI = (MineFollowHomeUI) f;
        } else {
            mHaveFollowUI = new MineFollowHomeUI();
        }
        // The listener and player are set on new and reused instances alike.
        mHaveFollowUI.setIOnSelectFollower(this);
        mHaveFollowUI.setOuterSquarePlayCooperation(mOuterSquarePlayFragment);

        FragmentTransaction mTransaction = mFragmentManager
                .beginTransaction();
        mTransaction.replace(R.id.container, mHaveFollowUI, "MineFollowHomeUI");
        // The picker is removed in the same transaction and its reference cleared, so the next
        // showNoFollowUi builds a fresh one.
        if (mNoFollowUI != null && mNoFollowUI.isAdded()) {
            mTransaction.remove(mNoFollowUI);
            mNoFollowUI = null;
        }
        mTransaction.commit();
    }

    private void showNoFollowUi() {
        // A first picker is added without a tag and a reused one with the tag HomeRecommendUserUI.
        // Only the reuse branch removes the followed feed.
        if (mNoFollowUI == null) {
            mNoFollowUI = new HomeRecommendUserUI();
            mNoFollowUI.setIOnSelectFollower(this);
            FragmentTransaction mTransaction = mFragmentManager
                    .beginTransaction();
            mTransaction.replace(R.id.container, mNoFollowUI);
            mTransaction.commit();
        } else {
            FragmentTransaction mTransaction = mFragmentManager
                    .beginTransaction();
            mTransaction.replace(R.id.container, mNoFollowUI, "HomeRecommendUserUI");
            if (mHaveFollowUI != null && mHaveFollowUI.isAdded()) {
                mTransaction.remove(mHaveFollowUI);
                mHaveFollowUI = null;
            }
            mTransaction.commit();
        }
    }
}
