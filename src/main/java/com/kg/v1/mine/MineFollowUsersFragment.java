/*
 * Shows the users the current user follows as a pull-to-refresh card list, loaded from
 * FOLLOW_USER_LIST_URL and turned into cards by parse. While its view exists it listens on
 * EventBus for UpdateFollow and reloads, except for events tagged with source 6, which come from
 * its own unfollow. Tapping a row clears that user's unread flag, opens the user's info through
 * DefaultCardEventListener and posts a ReddotEvent. The CardAdapter2 callback
 * onClick(CardDataItem) unfollows through FeedbackApi, posts an UpdateFollow tagged 6, then toasts
 * and reloads. Helpers also locate a visible row's view and collapse it with a height animation
 * before removing its data.
 */
package com.kg.v1.mine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.sdk.AnalyticsAgent;
import com.kg.sdk.UmengAgent;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefresh;
import com.kg.v1.card.CardAdapter;
import com.kg.v1.card.CardAdapter2;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventType;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.ReddotEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.feed.CardStatus;
import com.kg.v1.feed.FeedUser;
import com.kg.v1.feed.ParseResult;
import com.kg.v1.log.Logger;
import com.kg.v1.pulltorefresh.PullToRefreshCardItemView;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.view.Tips;
import com.kg.v1.webview.BackPressedHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFollowUsersFragment extends AbsCardFragmentDefaultPullToRefresh implements View.OnClickListener, AdapterView.OnItemClickListener, CardAdapter2.CardAdapterListener, BackPressedHandler {
    private CardAdapter2 mAdapter;// 适配器
    
    /**
     * Created once in createCardAdapter and shared: CardAdapter2 receives it for card events, and
     * onItemClick sends ShowUserInfo through it.
     */
    private DefaultCardEventListener mCardEventListenerDefault;
    
    private ImageView mTitleMoreTx;
    private ImageView mTitleBackImg;
    private TextView mTitle;
    
    /**
     * When true, the next onResume clears it and reloads the list from the start; it starts false
     * and is package-visible.
     */
    boolean mIsNeedUpdateData = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // mView comes from the base class; the layout and title setup run only the first time, and
        // later calls reuse the same view.
        if (mView == null) {
            
            mView = (View) inflater.inflate(R.layout.kg_follow_user_list_ui, container, false);
            TextView mUserCountTx = (TextView) mView.findViewById(R.id.title_tips_txt);
            mUserCountTx.setText(R.string.kg_my_followers);
            // The follower label gets its text but stays hidden; the centred title shows the same
            // string.
            mUserCountTx.setVisibility(View.GONE);
            mTitleMoreTx = (ImageView) mView.findViewById(R.id.title_more_tx);
            mTitleBackImg = (ImageView) mView.findViewById(R.id.title_back_img);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mTitle.setText(R.string.kg_my_followers);
            
            // Runs after the title views are found and before the list view gets this fragment as
            // its item click listener.
            super.onCreateView();
            
            ((ListView) mListView.getRefreshableView()).setOnItemClickListener(this);
            
        }
        
        // Sits outside the null check, so registration happens on every view creation and is
        // balanced by unregister in onDestroyView. EventBus rejects a second registration of the
        // same subscriber, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        
        return mView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        EventBus.getDefault().unregister(this);
    }
    
    @Subscribe
    public void onUpdateFollow(UpdateFollow updateFollow) {
        // Source 6 marks the event this fragment posts after its own unfollow, which already
        // reloads the list, so skipping it avoids a second reload; any other source means a follow
        // changed elsewhere.
        if (updateFollow.source != 6) {//触发 关注了xx的，更新列表
            resetToInit();
            requestData();
        }
    }
    
    @Override
    protected CardAdapter createCardAdapter() {
        // Both objects are built lazily and kept, so repeated calls return the same adapter; the
        // adapter listener is set again on every call.
        if (mCardEventListenerDefault == null) {
            mCardEventListenerDefault = new DefaultCardEventListener(getActivity());
        }
        if (mAdapter == null) {
            mAdapter = new CardAdapter2(getActivity(), mCardEventListenerDefault);
        }
        mAdapter.setCardAdapterListener(this);
        return mAdapter; // 返回适配器
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The title views were found in onCreateView, which runs before this, so they are non-null
        // here.
        super.onViewCreated(view, savedInstanceState);
        
        // 初始化显示加号图标
        mTitleMoreTx.setVisibility(View.VISIBLE);
        mTitleMoreTx.setImageResource(R.drawable.kg_add_selector);
        
        mTitleBackImg.setVisibility(View.VISIBLE);
        mTitleBackImg.setOnClickListener(this);
        
        mTitleMoreTx.setOnClickListener(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onResume, so each start has a matching end in both analytics
        // agents.
        UmengAgent.onPageEnd("mineSubscript");
        AnalyticsAgent.onPageEnd("mineSubscript");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        UmengAgent.onPageStart("mineSubscript");
        AnalyticsAgent.onPageStart("mineSubscript");

        // The flag is cleared before reloading, so a later resume does not reload again unless it
        // is set once more.
        if (mIsNeedUpdateData) {
            mIsNeedUpdateData = false;
            resetToInit();
            requestData();
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back_img) {
            getActivity().finish();
        } else if (id == R.id.title_more_tx) {
            MineBaseActivity.launchWithType(getContext(), 4);
        }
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
    protected boolean isPullModeBoth() {
        return false;
    }
    
    @Override
    protected View createHeaderView() {
        return null;
    }
    
    @Override
    protected List<CardDataItem> parse(String data) {
        List<CardDataItem> dataItems = null;
        ParseResult parseResult = CardParser.parseResult(data);
        if (parseResult != null) {
            dataItems = CardParser.parseCardList(parseResult.getData(), 1);
            if (dataItems == null) {
                dataItems = new ArrayList<CardDataItem>();
            }
        }
        return dataItems;
    }
    
    @Override
    public Map<String, String> getRequestParams() {
        // Neither extra request parameters nor a cid are supplied; only the URI below identifies
        // the request.
        return null;
    }
    
    @Override
    public String getRequestUri() {
        return ApiUrls.FOLLOW_USER_LIST_URL;
    }

    @Override
    public String getRequestCid() {
        return null;
    }
    
    @Override
    protected Tips.TipType getTipType() {
        return Tips.TipType.NoDataTip_Follow;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	// Indexes the data list by the row id, not by position. The unread flag is cleared before
    	// notifyDataSetChanged so the redrawn row already shows it as read, and the ReddotEvent
    	// carries that user's id.
    	if (mCardAdapter != null) {
    		List<CardDataItem> dataList = mCardAdapter.getDataList();
    		if (dataList != null) {
    			CardDataItem data = dataList.get((int)id);
    			CardStatus card = data.getUser();
    			//更新未读数字
    			card.setUnread(false);
    			
    			CardEvent cardEvent = new CardEvent(CardEventType.ShowUserInfo);
    			mCardEventListenerDefault.onCardEvent(data, cardEvent);
    			mCardAdapter.notifyDataSetChanged();
    			
    			//未读数=0,通知主页消息中心是否显示小红点
    			EventBus.getDefault().post(new ReddotEvent(card.getUserId()));
    		}
    	}
    }
    
    @Override
    protected int getListViewId() {
        return R.id.kg_follow_user_list_view;
    }
    
    @Override
    public void onClick(CardDataItem data) {
        if (data != null) {
            final FeedUser user = data.getUser();
            FeedbackApi.unfollow(user, new FeedbackApi.FeedbackCallback() {

                @Override
                public void onSuccess(Object result) {
                    // The result is cast to FeedUser; a null result skips the event, but the toast
                    // and reload still run.
                    onUnfollowed((FeedUser) result);
                }

                @Override
                public Object getTarget() {
                    return getUser();
                }

                public FeedUser getUser() {
                    return user;
                }

                public void onUnfollowed(FeedUser owner) {
                    //取消关注成功, 通知来自我关注的去更新数据
                	if (owner != null) {
                		// Tagged with source 6 so this fragment's own onUpdateFollow ignores it,
                		// since the code below already reloads the list.
                		UpdateFollow event = new UpdateFollow(2, owner.getUserId());
                    	event.source = 6;
                    	EventBus.getDefault().post(event);
                	}
                	
                    // The callback can arrive after the fragment is detached, when getActivity is
                    // null and getResources throws, so the toast and reload run only while
                    // attached.
                    if (isAdded()) {
                        ToastManager.getInstance().show(getActivity(), getResources().getString(R.string.kg_tips_unfollow));
                        resetToInit();
                        requestData();
                    }
                }

                @Override
                public void onFailure() {
                    // The same attachment check guards the failure toast.
                    if (isAdded()) {
                        ToastManager.getInstance().show(getActivity(), getResources().getString(R.string.kg_tips_unfollow_error));
                    }
                }

            });
            
            // Reported as soon as the request starts, before and regardless of whether the
            // unfollow succeeds.
            StatisticsManager.getInstance().reportUnfollowFromFollowed(user.getUserId());
        }
    }
    
    /**
     * Walks the visible children 0 to last minus first (first 5 and last 9 give children 0 to 4)
     * and compares each holder's CardDataItem with data by identity. Returns null when data is
     * null or its row is off screen.
     */
    public PullToRefreshCardItemView findSpecialCardItemView2(CardDataItem data) {
        PullToRefreshCardItemView cardItemView = null;
        if (data != null) {
            int firstPosition = baseListView.getFirstVisiblePosition();
            int lastPosition = baseListView.getLastVisiblePosition();
            for (int i = 0; i <= lastPosition - firstPosition; i++) {
                View child = baseListView.getChildAt(i);
                if (child instanceof PullToRefreshCardItemView) {
                    PullToRefreshCardItemView tmp = (PullToRefreshCardItemView) child;
                    if (tmp.getTag() != null && tmp.getTag() instanceof CardAdapter2.CardViewHolder) {
                        CardItemView cardItem = ((CardAdapter2.CardViewHolder) tmp.getTag()).cardView;
                        if (cardItem != null) {
                            CardDataItem tmpData = cardItem.getCardDataItem();
                            if (data == tmpData) {
                                cardItemView = tmp;
                                break;
                            }
                        }
                        
                    }
                }
            }
        }
        
        return cardItemView;
    }
    
    /**
     * On API 11 and later, animates the row height from its current value to 0 over 150 ms, for
     * example 240 px down to 0, and then removes the item. Older APIs remove the item at once
     * without animating.
     */
    private void smoothScrollTo(final CardDataItem data, final PullToRefreshCardItemView view) {
        final int height = view.getHeight();
        
        // 执行动画
        if (Build.VERSION.SDK_INT >= 11) {
            ValueAnimator localValueAnimator = ValueAnimator.ofInt(height, 0);
            localValueAnimator.setDuration(150L);
            localValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator) {
                    // The fragment can detach while the animation is still running, so layout
                    // changes are applied only while it is attached.
                    if (isAdded() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        setDisLikeVisibleHeight(view, (Integer) paramAnonymousValueAnimator.getAnimatedValue());
                        Logger.d("AbsSquarePlayFragment", "smoothScrollTo ");
                    }
                }
            });
            localValueAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator paramAnonymousAnimator) {
                    super.onAnimationEnd(paramAnonymousAnimator);
                    
                    // 动画执行完毕，移除该条card
                    removeDislikeCardItemView(data);
                    // The original height is restored after removal because the list reuses row
                    // views, and a reused view left at 0 would draw collapsed.
                    setDisLikeVisibleHeight(view, height);
                }
                
            });
            localValueAnimator.start();
        } else {
            removeDislikeCardItemView(data);
        }
    }
    
    private void setDisLikeVisibleHeight(View paramView, int paramInt) {
        int height = paramInt;
        // Clamped to 0 because negative layout heights are the special values MATCH_PARENT (-1)
        // and WRAP_CONTENT (-2), not sizes.
        if (height < 0) {
            height = 0;
        }
        
        ViewGroup.LayoutParams layoutParams = paramView.getLayoutParams();
        layoutParams.height = height;
        paramView.setLayoutParams(layoutParams);
    }
    
    private void removeDislikeCardItemView(CardDataItem data) {
        // remove(Object) drops the first element equal to data, and the list is then redrawn.
        mCardAdapter.getDataList().remove(data);// 移除该条数据
        mCardAdapter.notifyDataSetChanged();// 刷新列表
    }
}
