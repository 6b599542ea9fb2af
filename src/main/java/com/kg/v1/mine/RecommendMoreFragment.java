/*
 * Lists users from RECOMMEND_USERS_URL with retry and load-more, and listens for UpdateFollow
 * events on the EventBus from onCreate until onDestroy. A tap on a follow button sends a follow or
 * unfollow request. On success it posts an UpdateFollow, and this fragment's own onFollowEvent
 * then updates the matching cards. The click itself never changes a card: the event does, so
 * follows made on other screens are handled by the same path. A failed request shows a toast and
 * leaves the cards as they were.
 */
package com.kg.v1.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.b_2;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.card.CardAdapter;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.feed.ParseResult;
import com.kg.v1.net.RequestManager;
import com.kg.v1.toast.ToastManager;
import com.lanveto.player.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * More users to follow (MineBaseActivity show_type 4): the recommended users, each followed or
 * unfollowed with its button. Follows made elsewhere show here too.
 */
public class RecommendMoreFragment extends BaseMessageFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so events stop once the
        // fragment is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getTitle() {
        return R.string.kg_recommend_more_title;
    }

    @Subscribe
    public void onFollowEvent(UpdateFollow event) {
        // An event can arrive before the adapter has been created; there is then nothing to
        // update.
        if (mCardAdapter == null) {
            return;
        }
        for (CardDataItem item : mCardAdapter.getDataList()) {
            String uid = item.getUser() == null ? null : item.getUser().getUserId();
            // An event names either one user in uid or several in uids, and a card matches either
            // one.
            if (uid != null && (uid.equals(event.uid) || (event.uids != null && event.uids.contains(uid)))) {
                // An unfollow event sets followed to false, so a repeated event leaves the same
                // state.
                item.setFollowed(event.follow == UpdateFollow.FOLLOW);
            }
        }
        mCardAdapter.notifyDataSetChanged();
    }

    @Override
    protected CardAdapter createCardAdapter() {
        return new CardAdapter(getActivity(), new FollowListener(getActivity()));
    }

    private class FollowListener extends DefaultCardEventListener {
        FollowListener(Activity activity) {
            super(activity);
        }

        @Override
        protected void onFollowClick(final CardDataItem item) {
            // The request is the opposite of the card's current state: a followed user is
            // unfollowed.
            final boolean follow = !item.isFollowed();
            final String uid = item.getUser().getUserId();
            Map<String, String> params = new HashMap<>();
            params.put("userId", uid);
            Response.Listener<String> done = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!CardParser.isSuccess(response)) {
                        ToastManager.getInstance().show(follow ? R.string.kg_tips_follow_error : R.string.kg_tips_unfollow_error);
                        return;
                    }
                    // The source marks where the change came from for other subscribers. This
                    // fragment handles the event the same way whatever its source.
                    UpdateFollow event = new UpdateFollow(follow ? UpdateFollow.FOLLOW : UpdateFollow.UN_FOLLOW, uid);
                    event.source = UpdateFollow.SOURCE_MORE_RECOMMEND;
                    EventBus.getDefault().post(event);
                }
            };
            RequestManager.getInstance().getParamQueue().add(new b_2(follow ? ApiUrls.FOLLOW_URL : ApiUrls.UNFOLLOW_URL,
                    params, done, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error is handed to the same listener with a null answer, so it
                    // goes through the same success check as a server reply.
                    done.onResponse(null);
                }
            }));
        }
    }

    @Override
    protected List<CardDataItem> parse(String response) {
        ParseResult result = CardParser.parseResult(response);
        return result == null ? null : CardParser.parseCardList(result.getData(), 1);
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
    protected View createHeaderView() {
        return null;
    }

    @Override
    public Map<String, String> getRequestParams() {
        return null;
    }

    @Override
    public String getRequestUri() {
        return ApiUrls.RECOMMEND_USERS_URL;
    }

    @Override
    public String getRequestCid() {
        return null;
    }
}
