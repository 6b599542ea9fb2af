/*
 * Shows a list of video cards loaded from the URI in the TipData given to setFavoriteBean, and
 * lets the user delete selected cards. Parsed cards go through CardListTrimmer with the argument
 * 7. A delete sends each card's action to ConfigUtils.requestOperation, then broadcasts the
 * removed ids. When the server replies with success and the adapter holds fewer than 8 cards, the
 * list is reloaded from the start. The request URI, tip type, the first argument of the delete
 * request and the event choice all come from that TipData.
 */
package com.kg.v1.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanveto.player.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kg.analytics.PageAnalyticsAgent;
import com.kg.sdk.UmengAgent;
import com.kg.v1.MainActivity;
import com.kg.v1.base.AbsEditableCardFragment;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.config.ConfigUtils;
import com.kg.v1.eventbus.FavoriteEvent;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.util.DensityUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Editable card list whose delete event depends on mPageBean.getCode(): 0 posts a FavoriteEvent
 * and 1 posts a VideoUpDownEvent.
 */
public class FavoriteFragment extends AbsEditableCardFragment {

	/**
	 * Null until setFavoriteBean is called; getMessage is the list URI and getSubtitle goes with
	 * delete requests.
	 */
	private com.kg.v1.feed.TipData mPageBean;
	private final String TAG = "FavoriteFragment";

	public void setFavoriteBean(com.kg.v1.feed.TipData pageBean) {
		mPageBean = pageBean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class inflates and wires the title bar; this screen then hides its main title
		// area.
		mView = super.onCreateView(inflater, container, savedInstanceState);
		mView.findViewById(R.id.main_title_area).setVisibility(View.GONE);
		return mView;
	}

	@Override
	protected int getTitle() {
		return R.string.kg_favorites;
	}

	@Override
	protected List<CardDataItem> parse(String response) {
		List<CardDataItem> cardDataItems = com.kg.v1.card.parser.CardParser.parseCardList(response);
		com.kg.v1.statistics.CardListTrimmer.trim(cardDataItems, 7);
		return cardDataItems;
	}

	@Override
	public void onRequestJump() {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Asks MainActivity, through the updateFragment extra, to switch to its JUMP_FRAGMENT,
		// with no opening animation.
		intent.putExtra("updateFragment", MainActivity.JUMP_FRAGMENT);
		getActivity().startActivity(intent);
	}

	@Override
	protected void executeDelete(List<CardDataItem> selectedList) {
		if (selectedList == null || selectedList.isEmpty()) {
			return;
		}
		// Cards without a media item are skipped, so ids and actions can end up smaller than
		// selectedList. A repeated video id appears twice in ids but keeps only its last action in
		// the map.
		List<String> ids = new ArrayList<String>(selectedList.size());
		HashMap<String, String> actions = new HashMap<String, String>(selectedList.size());
		
		for (CardDataItem card : selectedList) {
			if (card.getMediaItem() == null)
				continue;
			
			ids.add(card.getMediaItem().getVideo().getId());
			actions.put(card.getMediaItem().getVideo().getId(), card.getMediaItem().getVideo().getAction());
		}
		
		FavoriteResponseListener listener = new FavoriteResponseListener();
		// One listener object serves as both success and error handler, so either outcome reaches
		// dealWithOperationResult; on error it gets null.
		ConfigUtils.requestOperation(mPageBean.getSubtitle(), actions, listener, listener);
		
		// Events are posted as soon as requestOperation returns, not from the response listener.
		if(mPageBean != null){
			if(mPageBean.getCode() == 0){
				EventBus.getDefault().post(new FavoriteEvent(false,ids));
			}else if(mPageBean.getCode() == 1){
				EventBus.getDefault().post(new VideoUpDownEvent(ids, -1));
			}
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
	protected com.kg.v1.view.Tips.TipType getTipType() {
		return mPageBean != null ? mPageBean.getTip() : null;
	}

	@Override
	protected View createHeaderView() {
		// A blank spacer 10dp tall that sits above the cards.
		View v = new View(getContext());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DensityUtils2.dip2px(getContext(), 10));
		v.setLayoutParams(params);
		return v;
	}

	@Override
	public Map<String, String> getRequestParams() {
		return null;
	}

	@Override
	public String getRequestUri() {
		return mPageBean != null && mPageBean.getMessage() != null ? mPageBean.getMessage() : "";
	}

	@Override
	public String getRequestCid() {
		return null;
	}

	private void dealWithOperationResult(String result) {
		com.kg.v1.log.Logger.debug(TAG, "result = " + result);
		// reload once only a few items are left in the list
		if (isAdded() && com.kg.v1.card.parser.CardParser.isSuccess(result) && mCardAdapter != null) {
			// Example: if the adapter reports 7 cards after a successful delete, 7 < 8, so
			// reloadData resets the list and fetches again. With 9 cards, nothing happens.
			if (mCardAdapter.getCount() < 8) {
				reloadData();
			}
		}
	}

	private class FavoriteResponseListener implements Response.ErrorListener,
			Response.Listener<String> {

		@Override
		public void onErrorResponse(VolleyError error) {
			dealWithOperationResult(null);
		}

		@Override
		public void onResponse(String response) {
			dealWithOperationResult(response);
		}
	}

	/**
	 * The favorite page start and end are paired in onResume and onPause for both analytics
	 * agents.
	 */
	@Override
	public void onPause() {
		super.onPause();
		UmengAgent.onPageEnd("favorite");
		PageAnalyticsAgent.onPageEnd("favorite");
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAgent.onPageStart("favorite");
		PageAnalyticsAgent.onPageStart("favorite");
	}
	
}
