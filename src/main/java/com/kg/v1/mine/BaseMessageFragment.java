/*
 * Base for list screens with a title bar: it inflates a shared list layout once, shows the
 * subclass's title string, sends back-button taps to the activity's back handling, and prepares a
 * delete icon that starts hidden. Pull-to-refresh does not run in both directions. reloadData
 * resets the list to its initial state before requesting data again.
 */
package com.kg.v1.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefresh;
import com.kg.v1.util.DensityUtils2;

public abstract class BaseMessageFragment extends AbsCardFragmentDefaultPullToRefresh implements View.OnClickListener {
	@Override
	protected boolean isPullModeBoth() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The tree is cached in mView, so a later call returns it without inflating again or
		// attaching the listeners twice.
		if(mView == null){
			mView = inflater.inflate(R.layout.base_list_layout, container, false);
			((TextView) mView.findViewById(R.id.title)).setText(getTitle());
			mView.findViewById(R.id.title_back_img).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.title_back_img).setOnClickListener(this);
			ImageView message_del = (ImageView) mView.findViewById(R.id.title_more_tx);
			message_del.setImageResource(R.drawable.c_mine_favorite_del_selector);
			message_del.setPadding(DensityUtils2.dip2px(getContext(), 12), 0, DensityUtils2.dip2px(getContext(), 22), 0);
			message_del.setOnClickListener(this);
			message_del.setVisibility(View.GONE);
			
			// The base setup runs only after this layout is inflated, and mTips is used only after
			// that setup.
			super.onCreateView();
			mTips.setStyle(true);
		}
		return mView;
	}
	
	protected abstract int getTitle();

	protected void reloadData() {
		resetToInit();
		requestData();
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.title_back_img) {
			getActivity().onBackPressed();
		}
	}
}
