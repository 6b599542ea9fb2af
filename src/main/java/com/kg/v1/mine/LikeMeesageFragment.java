/*
 * Lists like messages fetched from the like-messages URL, built on BaseMessageFragment with retry
 * and load-more turned on. Replies are parsed into message cards and passed through
 * CardListTrimmer with 8 before they are returned, and a 10dp blank view sits above the list. Page
 * start and end go to both analytics agents under the name history.
 */
package com.kg.v1.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.sdk.AnalyticsAgent;
import com.kg.sdk.UmengAgent;
import com.kg.v1.MainActivity;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.log.Logger;
import com.kg.v1.statistics.CardListTrimmer;
import com.kg.v1.util.DensityUtils2;
import com.kg.v1.view.Tips;

import java.util.List;
import java.util.Map;

public class LikeMeesageFragment extends BaseMessageFragment {
	private final String TAG = "MineMessageFragment";

	/**
	 * Handling this message only clears its own pending copies; every other message goes to the
	 * base class handler.
	 */
	private static final int MSG_CLOSE_HISTORY_TIP = 0x1004;

	private ViewGroup mViewGroup;
	private LinearLayout likeLayout;
	private ImageView likeImg, likeRightImg;
	private TextView mTipTxt;
	private int mTipHeight;

	@Override
    protected int getTitle() {
        return R.string.message_title;
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAgent.onPageEnd("history");
        AnalyticsAgent.onPageEnd("history");
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAgent.onPageStart("history");
        AnalyticsAgent.onPageStart("history");
    }

	@Override
	public void onDestroyView() {
		// Pending copies are dropped before the base teardown, so none is handled after the view
		// is gone.
		mWorkerHandler.removeMessages(MSG_CLOSE_HISTORY_TIP);
		super.onDestroyView();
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
	protected List<CardDataItem> parse(String responseMsg) {
        List<CardDataItem> data = CardParser.parseMessageCards(responseMsg);
        CardListTrimmer.trim(data, 8);
		return data;
	}

	@Override
    protected Tips.TipType getTipType() {
	    return null;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mViewGroup = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

		return mViewGroup;
	}

	@Override
	protected View createHeaderView() {
		// blank 10dp spacer above the list
		View headView = new View(getContext());
		headView.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtils2.dipToPx(getContext(), 10)));

		return headView;
	}

	@Override
	protected void handleMessageImpl(Message msg) {
		if (msg.what == MSG_CLOSE_HISTORY_TIP) {
			mWorkerHandler.removeMessages(MSG_CLOSE_HISTORY_TIP);
		} else {
			super.handleMessageImpl(msg);
		}
	}

	@Override
	public Map<String, String> getRequestParams() {
		// No query parameters are added to the request.
		return null;
	}

	@Override
	public String getRequestUri() {
		return ApiUrls.LIKE_MESSAGES_URL;
	}

	@Override
	public String getRequestCid() {
		return null;
	}

	/**
	 * Reloads only when the fragment is attached, the reply reports success and the adapter holds
	 * fewer than 8 items, the same count that is passed to the trimmer.
	 */
	private void dealWithOperationResult(String result) {
		Logger.debug(TAG, "result = " + result);
        if (isAdded() && CardParser.isSuccess(result)) {
            if (mCardAdapter != null && mCardAdapter.getCount() < 8)
			reloadData();
		}
	}

	@Override
	public void onRequestJump() {
		// The jump action opens MainActivity with no transition animation and asks it to show
		// MainActivity.TARGET_FRAGMENT.
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("updateFragment", MainActivity.TARGET_FRAGMENT);
		getActivity().startActivity(intent);
	}
}
