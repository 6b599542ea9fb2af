/*
 * Guides a user to follow recommended accounts: the activity hosts one fragment that loads a card
 * list of users from the guide-follow URL, and tapping a card's follow control toggles its checked
 * state. The select button follows every checked user through FeedbackApi, reports the choice to
 * statistics, posts an UpdateFollow event and shows a toast, while the skip text closes the guide
 * without following anyone. The fragment reaches back to the activity only to close it, through a
 * reference given by attach or recovered from getActivity.
 */
package com.kg.v1;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefresh;
import com.kg.v1.base.BaseActivity2;
import com.kg.v1.card.CardAdapter;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventListener;
import com.kg.v1.card.CardEventType;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.feed.FeedUser;
import com.kg.v1.feed.UserGroupList;
import com.kg.v1.mine.FeedbackApi;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.view.Tips;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GuideWithFollowActivity extends BaseActivity2 {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Translucent window format, with swipe-to-go-back turned off so the guide closes only
        // through its own controls or Back.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.kg_guide_activity);
        getSwipeBackLayout().setEnablePullToBack(false);

        FragmentManager fm = getSupportFragmentManager();
        String tag = "GuideWithFollowActivity";
        // Reuses a fragment already registered under this tag, such as one restored with the
        // activity, instead of adding a second copy; the cast assumes that tag only ever holds a
        // GuideStep2Fragment.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new GuideStep2Fragment();
        }
        ((GuideStep2Fragment)fragment).attach(this);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.guide_container, fragment, tag);
        // Allows the commit even when the activity's state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    private void closeGuide() {
        finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // The base call handles Back first; the explicit finish and zero transition close the
        // guide without animation, as closeGuide does.
        super.onBackPressed();
        finish();
        this.overridePendingTransition(0, 0);
    }

    public static class GuideStep2Fragment extends AbsCardFragmentDefaultPullToRefresh
            implements View.OnClickListener,Tips.TipCallback {

        private GuideCardAdapter mCardAdapter;

        private View mJumpTipView;

        private TextView mSelectView;

        /**
         * Host used to close the guide; if neither attach nor onCreateView supplied one it stays
         * null and each close is skipped.
         */
        private GuideWithFollowActivity mParentActivty;

        public void attach(GuideWithFollowActivity v) {
            this.mParentActivty = v;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is inflated and wired once and reused when the fragment's view is created
            // again; super.onCreateView() runs only after mView is assigned.
            if (mView == null) {
                mView = inflater.inflate(R.layout.kg_main_guide_activity, container, false);
                super.onCreateView();
                mTips.setTipCallback(this);
            }
            if (mParentActivty == null && getActivity() instanceof GuideWithFollowActivity) {
                mParentActivty = (GuideWithFollowActivity) getActivity();
            }
            return mView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mJumpTipView = mView.findViewById(R.id.jump_title_tips_txt);
            mSelectView = (TextView) mView.findViewById(R.id.select_follower_txt);
            mSelectView.setOnClickListener(this);
            mJumpTipView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Hands the checked users to FeedbackApi and then closes the guide; the request
            // callbacks check isAdded because they may run after the fragment is gone. Nothing
            // happens here if the adapter was never created.
            if (v.getId() == R.id.select_follower_txt) {
                if (mCardAdapter != null) {
                    onFollowedUses(mCardAdapter.getSelectedCards());
                    if (mParentActivty != null) {
                        mParentActivty.closeGuide();
                    }
                }
            } else if (v.getId() == R.id.jump_title_tips_txt) {
                if (mParentActivty != null) {
                    mParentActivty.closeGuide();
                }
            }
        }

        @Override
        protected CardAdapter createCardAdapter() {
            if (mCardAdapter == null) {
                // Created once and reused; uses the host activity as context when known, otherwise
                // getActivity().
                mCardAdapter = new GuideCardAdapter(mParentActivty == null ? getActivity() : mParentActivty, getCardEventListener());
            }
            return mCardAdapter;
        }

        @Override
        public CardEventListener getCardEventListener() {
            return new CardEventHandler();
        }

        @Override
        protected boolean isCanRetry() {
            return true;
        }

        @Override
        protected boolean isCanLoadMore() {
            return true;
        }

        @Override
        public boolean noMoreDataTip() {
            return true;
        }

        @Override
        protected List<CardDataItem> parse(String data) {
            // Returns null when the response cannot be parsed into a user group list, and an empty
            // page when it yields no cards.
            UserGroupList list = CardParser.parseUserGroupList(data);
            if (list == null) {
                return null;
            }
            List<CardDataItem> cards = CardParser.toCardItems(list);
            List<CardDataItem> page = new ArrayList<CardDataItem>();
            if (cards != null) {
                for (CardDataItem cardDataItem : cards) {
                    // Clears marked and checked on every parsed card so each list starts with
                    // nobody selected.
                    cardDataItem.setMarked(false);
                    cardDataItem.setChecked(false);
                }
                page.addAll(cards);
                page = CardParser.buildCardList(page);
            }
            return page;
        }

        @Override
        protected boolean isPullModeBoth() {
            return false;
        }

        @Override
        protected View createHeaderView() {
            return null;
        }

        @Override
        public Map<String, String> getRequestParams() {
            return null;
        }

        @Override
        public String getRequestUri() {
            return ApiUrls.guideFollowUrl;
        }

        @Override
        public String getRequestCid() {
            return null;
        }

        /**
         * Follows the users of the selected cards.
         */
        private void onFollowedUses(final List<CardDataItem> cancelList) {
            // A null or empty selection does nothing: no statistics, no request.
            if (cancelList == null || cancelList.size() <= 0) {
                return ;
            }
            final List<FeedUser> ids = new ArrayList<FeedUser>();
            int N = cancelList.size();
            for (int i = 0; i < N; ++i) {
                // One FeedUser per checked card, in the order getSelectedCards returns them; this
                // same list is the request body and what getUsers hands back.
                ids.add(cancelList.get(i).getUser());
            }
            // Reported before the request, so statistics record the choice whether or not
            // following succeeds.
            StatisticsManager.getInstance().reportFollowHomeGuideRecommend(ids);
            FeedbackApi.followUsers(ids, new FeedbackApi.FeedbackCallback() {
                public List<FeedUser> getUsers(){
                    return ids;
                }
                public void onFollowed(List<FeedUser> returnIds ){
                    List<String> uids = new ArrayList<String>();
                    for (FeedUser uid : returnIds) {
                        uids.add(uid.getUserId());
                    }
                    // Posts the ids of the users the request returned as an UpdateFollow event on
                    // the default EventBus.
                    UpdateFollow cancel = new UpdateFollow(1, uids);
                    cancel.source = 2;
                    EventBus.getDefault().post(cancel);
                    if (isAdded()) {
                        // Exactly one followed user gets a message with that user's nickname; any
                        // other count gets the general success text.
                        if (returnIds!=null && returnIds.size() == 1) {
                            ToastManager.getInstance().show(getActivity(), getResources().getString(R.string.kg_tips_follow_someone, returnIds.get(0).getNickName()));
                        } else {
                            ToastManager.getInstance().show(getActivity(), getResources().getString(R.string.kg_tips_follow_succ));
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // getResources and getActivity need the fragment still attached, so no toast
                    // is shown once it has been removed.
                    if (isAdded()) {
                        ToastManager.getInstance().show(getActivity(), getResources().getString(R.string.kg_tips_follow_error));
                    }
                }

                @Override
                public void onSuccess(Object t) {
                    onFollowed((List) t);
                }

                @Override
                @SuppressWarnings("unchecked")
                public Object getRequestData() {
                    return getUsers();
                }
            });
        }

        private class CardEventHandler implements CardEventListener {
            @Override
            public void onCardEvent(CardDataItem data, CardEvent event) {
                CardEventType eventType = event.getEventType();
                if (CardEventType.CLICK_FOLLOW_USER == eventType) {
                    toggleFollow(data);
                }
            }

            protected void toggleFollow(CardDataItem data) {
                // Checked and followed flip together, so tapping a card twice restores both, while
                // marked stays cleared.
                data.setChecked(!data.isChecked());
                data.setFollowed(!data.isFollowed());
                data.setMarked(false);
                if (mCardAdapter != null) {
                    mCardAdapter.notifyDataSetChanged();
                    // At least one checked card enables the select button with the selected text;
                    // none disables it with the unselected text.
                    if (mCardAdapter.getSelectedCards() != null && mCardAdapter.getSelectedCards().size() > 0) {
                        mSelectView.setEnabled(true);
                        mSelectView.setText(R.string.kg_selected);
                    } else {
                        mSelectView.setEnabled(false);
                        mSelectView.setText(R.string.kg_un_selected);
                    }
                }
            }
        }

        private static class GuideCardAdapter extends CardAdapter {

            public GuideCardAdapter(Context ctx, CardEventListener eventListener) {
                super(ctx, eventListener);
            }

            public List<CardDataItem> getSelectedCards() {
                // Returns null when there are no groups and an empty list when groups exist but
                // nothing is checked; both callers treat either as no selection.
                if (cardList == null || cardList.isEmpty()) {
                    return null;
                }
                List<CardDataItem> all = new ArrayList<CardDataItem>();
                // cardList holds group cards whose children are the user cards. Example: groups
                // with three and two children, where the first child of each is checked, give a
                // list of two in group order.
                for (CardDataItem group : cardList) {
                    List<CardDataItem> items = group.getChildren();
                    for (CardDataItem item : items) {
                        if (item.isChecked()) {
                            all.add(item);
                        }
                    }
                }
                return all;
            }
        }
    }
}
