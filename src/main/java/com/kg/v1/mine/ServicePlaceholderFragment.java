package com.kg.v1.mine;

import android.view.View;

import com.lanveto.player.R;

/**
 * The place of a service page (MineBaseActivity show_type 11) that this app doesn't offer: its
 * title and a line saying so.
 */
public class ServicePlaceholderFragment extends MineBaseSimpleFragment {

    @Override
    protected int getContentLayoutResID() {
        return R.layout.kg_service_placeholder_fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.kg_service_title;
    }

    @Override
    protected boolean needTitleNav() {
        return true;
    }

    @Override
    protected boolean showLoading() {
        return false;
    }

    @Override
    protected void initView(View rootView) {
    }
}
