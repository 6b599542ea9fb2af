package com.kg.v1.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.toolbox.b_2;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardType;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.card.view.UserListCardItemView;
import com.kg.v1.eventbus.ReddotEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.feed.ParseResult;
import com.kg.v1.index.base.AbsSquarePlayForFollowFragmentV2;
import com.kg.v1.net.RequestManager;
import com.lanveto.player.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The follow tab's feed: the strip of the users the viewer follows (FOLLOW_USER_LIST_URL, a
 * UserList card), then their videos (FOLLOW_PAGE_URL), one FriendVideo card each, newest first.
 * With no followed user's video it hands over to the recommended users
 * (FollowSelectListener.showRecommendUI); a change of follows reloads it.
 */
public class MineFollowHomeUI extends AbsSquarePlayForFollowFragmentV2 {

    private FollowSelectListener mIOnSelectFollower;
    private boolean reloadOnShow;

    public void setIOnSelectFollower(FollowSelectListener listener) {
        mIOnSelectFollower = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.kg_follow_home_ui, container, false);
            super.onCreateView();
            onCreateViewForPlayer();
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getRequestUri() {
        return ApiUrls.FOLLOW_PAGE_URL;
    }

    @Override
    public Map<String, String> getRequestParams() {
        return new HashMap<>();
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    protected List<CardDataItem> parse(String text) {
        List<CardDataItem> videos = CardParser.parseCardList(text);
        if (videos == null) {
            return null;
        }
        List<CardDataItem> cards = new ArrayList<>();
        for (CardDataItem video : videos) {
            CardDataItem card = new CardDataItem(CardType.FriendVideo);
            card.setFeedItem(video.getFeedItem());
            cards.add(card);
        }
        if (!cards.isEmpty() && mDataRequest.getCurrentPage() == 1) {
            CardDataItem strip = new CardDataItem(CardType.UserList);
            cards.add(0, strip);
            requestFollowedUsers(strip);
        }
        return cards;
    }

    /** Fills the strip with the users the viewer follows. */
    private void requestFollowedUsers(final CardDataItem strip) {
        RequestManager.getInstance().getParamQueue().add(new b_2(ApiUrls.FOLLOW_USER_LIST_URL, new HashMap<String, String>(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseResult users = CardParser.parseResult(response);
                        if (users != null) {
                            strip.setUserList(users.getData());
                            mCardAdapter.notifyDataSetChanged();
                        }
                    }
                }, null));
    }

    @Override
    protected void afterDealWithData(List<CardDataItem> items) {
        if (items != null && items.isEmpty() && mCardAdapter.isEmpty() && mIOnSelectFollower != null) {
            mIOnSelectFollower.showRecommendUI();
            return;
        }
        super.afterDealWithData(items);
    }

    /** A follow or unfollow elsewhere: the feed is loaded again when it is next shown. */
    @Subscribe
    public void onUpdateFollowEvent(UpdateFollow follow) {
        reloadOnShow = true;
    }

    /** A followed user's new videos were looked at: the strip clears that user's dot. */
    @Subscribe
    public void onRedDotEvent(ReddotEvent event) {
        CardItemView strip = findSpecialCardItemView(mCardAdapter.findCardByType(CardType.UserList));
        if (strip instanceof UserListCardItemView) {
            ((UserListCardItemView) strip).onReddotEvent(event);
        }
    }

    public void clickToPullDownRefresh() {
        resetToInit();
        requestData();
    }

    @Override
    public void cancelRecommendTimer() {
    }

    public boolean isDetailLoginBack() {
        return false;
    }

    public boolean isConsumeKeyBackEvent() {
        return onBackPressed();
    }

    public void checkUpdateTime() {
    }

    /** Loads the feed again when the follows changed since it was loaded. */
    public void whenNeedToClickRefresh() {
        if (reloadOnShow && mView != null) {
            reloadOnShow = false;
            clickToPullDownRefresh();
        }
    }
}
