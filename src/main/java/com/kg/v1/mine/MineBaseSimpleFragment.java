/*
 * Template base for simple fragments: subclasses supply a layout and initView, and override hooks
 * that control the tip view, its covering style and a title bar with a back button. The root view
 * is inflated and set up once, then returned on every later onCreateView.
 */
package com.kg.v1.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.base.AbsHandlerFragment;
import com.kg.v1.view.Tips;
import com.kg.v1.webview.BackPressedHandler;

public abstract class MineBaseSimpleFragment extends AbsHandlerFragment implements Tips.TipCallback, BackPressedHandler {

	protected View mRootView;

	protected Tips mTips;

	protected abstract int getContentLayoutResID();

	protected abstract void initView(View rootView);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = View.inflate(getContext(), getContentLayoutResID(), null);

			if (showLoading()) {
				mTips = (Tips) mRootView.findViewById(R.id.tips);

				// The cover style is applied before the callback is attached, and only when
				// tipShouldCover is overridden to return true.
				if (tipShouldCover()) {
					mTips.setStyle(true);
				}

				mTips.setTipCallback(this);
			} else {
				if(mTips != null) {
					mTips.setTipType(Tips.TipType.HideTip);
				}
			}

			if (needTitleNav()) {
				mRootView.findViewById(R.id.title_back_img).setVisibility(View.VISIBLE);
				// The back arrow goes through the activity's onBackPressed, which in
				// MineBaseActivity first asks this fragment's onBackPressed.
				mRootView.findViewById(R.id.title_back_img).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().onBackPressed();
					}
				});

				// A title id of 0 or less leaves the layout's title text unchanged.
				if (getTitleResId() > 0) {
					((TextView) mRootView.findViewById(R.id.title)).setText(getTitleResId());
				}
			}

			initView(mRootView);
		}
		return mRootView;
	}

	protected boolean tipShouldCover() {
		return false;
	}

	@Override
	public void onRequestRetry() {

	}

	@Override
	public void onRequestJump() {

	}

	@Override
	public void cmd(int num, Object... obj) {

	}

	protected boolean needTitleNav() {
		return false;
	}

	protected boolean showLoading() {
		return true;
	}

	protected int getTitleResId() {
		return R.string.app_name;
	}

	@Override
	protected void handleMessageImpl(Message msg) {

	}

	@Override
	public boolean onBackPressed() {
		// Returning false lets the host activity carry on with its default back handling.
		return false;
	}
}
