/*
 * Shows a three-column grid of recommended users, fetched six at a time, which the user can tick
 * before following them. DataRequest calls back into this fragment for the URI and params.
 * dealWithData parses the reply and passes the card list through mWorkerHandler to
 * handleMessageImpl, which fills the adapter and sets the tip. FollowerSelectListener keeps
 * mSelect and the select button in step as cards are ticked. The listener set through
 * setIOnSelectFollower is told about the picks, about a follow made elsewhere and about login
 * changes seen in onResume; it gets null for everything except the picks.
 */
package com.kg.v1.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.sdk.AnalyticsAgent;
import com.kg.sdk.UmengAgent;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.base.AbsHandlerFragment;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEventListener;
import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.card.UserCardAdapter;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.feed.FeedUser;
import com.kg.v1.feed.ParseResult;
import com.kg.v1.log.Logger;
import com.kg.v1.request.DataRequest;
import com.kg.v1.user.UserSession;
import com.kg.v1.util.ListUtils;
import com.kg.v1.view.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页 未关注 任何一个用户 展示
 */
public class HomeRecommendUserUI extends AbsHandlerFragment implements View.OnClickListener, DataRequest.DataRequestCallback, Tips.TipCallback {

	private static final int MSG_AFTER_GET_DATA = 200;

	private RecyclerView mRecyclerView;
	private UserCardAdapter mAdapter;
	private TextView mSelectFollowerTxt, mMoreFollowerTxt;

	private Tips mTips;

	/**
	 * Cards currently ticked, with no repeats; FollowerSelectListener fills it, and resetToInit
	 * and onDestroyView empty it.
	 */
	private final List<CardDataItem> mSelect = new ArrayList<>();

	private DataRequest mDataRequest;

	private FollowSelectListener mIOnSelectFollower;

	private View mRootView;

	/**
	 * Snapshot of the logged-in user taken by initUserInfo, or null when logged out; onResume
	 * compares it with the live session to detect a login, a logout or an account switch.
	 */
	private FeedUser mCurrentUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUserInfo();
		mDataRequest = new DataRequest(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept when the view is re-created, but initView still re-binds the views
		// each time, and the list is then reset and fetched again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.kg_mine_no_follow_ui, container, false);
		}
		initView();
		resetToInit();
		mDataRequest.request();
		// Must stay paired with the unregister in onDestroyView, since EventBus rejects a second
		// registration of the same subscriber.
		EventBus.getDefault().register(this);
		return mRootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAgent.onPageEnd("homeRecommendSubscript");
		AnalyticsAgent.onPageEnd("homeRecommendSubscript");
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAgent.onPageStart("homeRecommendSubscript");
		AnalyticsAgent.onPageStart("homeRecommendSubscript");
		whenLoginSateChangeRefrshData();
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mTips != null) {
			mTips.setTipType(Tips.TipType.LoadingTip);
		}
		if (mSelect != null) {
			mSelect.clear();
		}
		if (mDataRequest != null) {
			mDataRequest.cancel();
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.select_follower_txt) {
			mIOnSelectFollower.onFollowedUses(mSelect);
		} else if (view.getId() == R.id.more_follower_txt) {
			Bundle data = new Bundle();
			data.putInt("from", 1);
			// Opens MineBaseActivity with show type 4, which creates a RecommendMoreFragment, and
			// passes from = 1 in the same bundle.
			MineBaseActivity.launchWithBundle(getContext(), data, 4);
		}
	}

	@Override
	public Map<String, String> getRequestParams() {
		Map<String, String> map = new HashMap<>();
		// Six users fill exactly two rows of the three-column grid set up in initView.
		map.put("size", "6");
		return map;
	}

	@Override
	public String getRequestUri() {
		return ApiUrls.RECOMMEND_USERS_URL;
	}

	@Override
	public String getRequestCid() {
		return null;
	}

	@Override
	public int dealWithData(String result) {
		if (Logger.isDebugEnabled()) {
			Logger.debug(HomeRecommendUserUI.class.getSimpleName(), "result=" + result);
		}
		List<CardDataItem> data = null;
		ParseResult parseResult = CardParser.parseResult(result);
		// Status returned to DataRequest: 0 when the reply cannot be parsed, 2 when it parses but
		// yields no card list, 1 otherwise; an empty but non-null list still counts as 1.
		int status = 0;
		if (parseResult == null) {
			status = 0;
		} else {
			data = CardParser.parseCardList(parseResult.getData(), 3);
			if (data == null) {
				status = 2;
			} else {
				status = 1;
			}
		}
		// The list, possibly null, is posted even on failure so that handleMessageImpl can move
		// the tip away from loading.
		Message message = mWorkerHandler.obtainMessage(MSG_AFTER_GET_DATA);
		message.obj = data;
		message.sendToTarget();
		return status;
	}

	@Override
	protected void handleMessageImpl(Message msg) {
		switch (msg.what) {
			case MSG_AFTER_GET_DATA:
				List<CardDataItem> data = (List<CardDataItem>) msg.obj;
				// A null or empty list shows the retry tip, whose callback runs the request again
				// through onRequestRetry.
				mTips.setTipType(ListUtils.isEmpty(data) ? Tips.TipType.Retry : Tips.TipType.HideTip);
				mAdapter.addData(data);
				mAdapter.notifyDataChanged();
				break;
		}
	}

	@Subscribe
	public void onFollowEvent(UpdateFollow event) {
		// Events with source 2 are ignored; any other event with follow == 1 means some user was
		// followed, so the listener is told with null.
		if (event.source != 2) {
			if (event.follow == 1) {// 关注了任意一个用户
				if (mIOnSelectFollower != null) {
					mIOnSelectFollower.onFollowedUses(null);
				}
			}
		}
	}

	@Override
	public void onRequestRetry() {
		resetToInit();
		mDataRequest.request();
	}

	@Override
	public void onRequestJump() {

	}

	@Override
	public void cmd(int num, Object... params) {

	}

	public CardEventListener getCardEventListener() {
		return new FollowerSelectListener(getActivity());
	}

	public void setIOnSelectFollower(FollowSelectListener mIOnSelectFollower) {
		this.mIOnSelectFollower = mIOnSelectFollower;
	}

	/**
	 * Uses mTips without a null check, so initView must run first; it also cancels any request in
	 * flight, which is why callers call request() only after it.
	 */
	protected void resetToInit() {
		mTips.setTipType(Tips.TipType.LoadingTip);
		if (mAdapter != null) {
			mAdapter.clear();
		}
		mSelect.clear();
		if (mDataRequest != null) {
			mDataRequest.cancel();
		}
	}

	private void initView() {
		mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
		mSelectFollowerTxt = (TextView) mRootView.findViewById(R.id.select_follower_txt);
		mMoreFollowerTxt = (TextView) mRootView.findViewById(R.id.more_follower_txt);
		mTips = (Tips) mRootView.findViewById(R.id.tips);

		mSelectFollowerTxt.setOnClickListener(this);
		mMoreFollowerTxt.setOnClickListener(this);
		mTips.setTipCallback(this);

		GridLayoutManager gl = new GridLayoutManager(getContext(), 3);
		mRecyclerView.setLayoutManager(gl);
		mRecyclerView.setHasFixedSize(true);
		if (mAdapter == null) {
			mAdapter = new UserCardAdapter(getActivity(), getCardEventListener());
		}

		mRecyclerView.setAdapter(mAdapter);
	}

	private void initUserInfo() {
		if (UserSession.getInstance().isLoggedIn()) {
			mCurrentUser = new FeedUser();
			mCurrentUser.setNickName(UserSession.getInstance().getNickname());
			mCurrentUser.setUserIcon(UserSession.getInstance().getAvatarUrl());
			mCurrentUser.setUserId(UserSession.getInstance().getUserId());
		} else {
			mCurrentUser = null;
		}
	}

	/**
	 * Compares the snapshot with the session. After a new login it re-reads the user, clears the
	 * grid and notifies. On a different user id it re-reads and notifies without clearing. After a
	 * logout it drops the snapshot and notifies. The same user, or still no login, does nothing.
	 */
	private void whenLoginSateChangeRefrshData() {
		if (mCurrentUser == null && UserSession.getInstance().isLoggedIn()) {
			initUserInfo();
			resetToInit();
			if (mIOnSelectFollower != null) {
				mIOnSelectFollower.onFollowedUses(null);
			}
		} else if (mCurrentUser != null && UserSession.getInstance().isLoggedIn()
				&& !TextUtils.equals(mCurrentUser.getUserId(), UserSession.getInstance().getUserId())) {
			initUserInfo();
			if (mIOnSelectFollower != null) {
				mIOnSelectFollower.onFollowedUses(null);
			}
		} else if (mCurrentUser != null && !UserSession.getInstance().isLoggedIn()) {
			mCurrentUser = null;
			if (mIOnSelectFollower != null) {
				mIOnSelectFollower.onFollowedUses(null);
			}
		}
	}


	public class FollowerSelectListener extends DefaultCardEventListener {

		public FollowerSelectListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onCardSelected(CardDataItem data) {
			super.onCardSelected(data);
			if (!mSelect.contains(data)) {
				mSelect.add(data);
			}
			mSelectFollowerTxt.setEnabled(true);
			mSelectFollowerTxt.setText(R.string.kg_selected);
		}

		@Override
		protected void onCardUnselected(CardDataItem data) {
			super.onCardUnselected(data);
			if (mSelect.contains(data)) {
				mSelect.remove(data);
			}
			// For example, unticking the last of two picks leaves mSelect empty, so the button is
			// disabled and shows the unselected text.
			mSelectFollowerTxt.setEnabled(!ListUtils.isEmpty(mSelect));
			mSelectFollowerTxt.setText(ListUtils.isEmpty(mSelect) ? R.string.kg_un_selected : R.string.kg_selected);
		}
	}

}
