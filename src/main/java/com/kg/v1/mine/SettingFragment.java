/*
 * Fills in MineBaseSimpleFragment's hooks: a content layout, a title, title navigation and no
 * loading view. initView wires the account row and writes the version name from DeviceInfo into
 * the version line.
 */
package com.kg.v1.mine;

import android.view.View;
import android.widget.TextView;

import com.kg.v1.common.DeviceInfo;
import com.kg.v1.user.UserSession;
import com.kg.v1.user.login.utils.LoginHelper;
import com.lanveto.player.R;

/**
 * Settings (MineBaseActivity show_type 5): the account, which opens the account screen when
 * logged in and the login otherwise, and the app's version.
 */
public class SettingFragment extends MineBaseSimpleFragment implements View.OnClickListener {

    @Override
    protected int getContentLayoutResID() {
        return R.layout.kg_setting_fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.kg_setting;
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
        // This row is the only view given the listener, so onClick does not check the view id.
        rootView.findViewById(R.id.setting_account_tx).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.setting_version_tx))
                .setText(getString(R.string.kg_setting_version, DeviceInfo.getVersionName(getContext())));
    }

    @Override
    public void onClick(View v) {
        // The login state is read at click time, so logging in or out after this screen opened
        // still picks the right target.
        if (UserSession.getInstance().isLoggedIn()) {
            MineBaseActivity.launchWithType(getContext(), 8);
        } else {
            LoginHelper.startLogin(getActivity(), 1);
        }
    }
}
