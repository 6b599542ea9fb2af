/*
 * Shows the signed-in account from UserSession and keeps it current two ways: on every resume, and
 * on each UserLoginEvent from the event bus. Its rows open UserMainActivity on the profile screen
 * (type 4) or the set-password screen (type 5), both with a back button. Logging out clears the
 * session and closes the host activity.
 */
package com.kg.v1.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kg.v1.common.ImageOptions;
import com.kg.v1.eventbus.UserLoginEvent;
import com.kg.v1.mine.MineBaseSimpleFragment;
import com.kg.v1.user.UserSession;
import com.kg.v1.user.login.utils.LoginHelper;
import com.kuaigeng.video.image.loader.core.ImageLoader;
import com.lanveto.player.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The account screen (MineBaseActivity show_type 8): the signed-in user's avatar, nickname and
 * signature, with the ways to edit them, to set the password, and to log out.
 */
public class AccountMgrFragment extends MineBaseSimpleFragment implements View.OnClickListener {

    private ImageView avatarImage;
    private TextView nameText;
    private TextView signatureText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and released in onDestroy, so the subscription spans the fragment's
        // whole life, not only its view's; the bus calls the public @Subscribe method below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getContentLayoutResID() {
        return R.layout.kg_v1_user_account_mgr_fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.kg_user_account_title;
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
        avatarImage = (ImageView) rootView.findViewById(R.id.account_avatar_img);
        nameText = (TextView) rootView.findViewById(R.id.account_name_tx);
        signatureText = (TextView) rootView.findViewById(R.id.account_signature_tx);
        rootView.findViewById(R.id.account_edit_info_tx).setOnClickListener(this);
        rootView.findViewById(R.id.account_set_password_tx).setOnClickListener(this);
        rootView.findViewById(R.id.account_logout_tx).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume because the edit screens run in their own activity and change the
        // session while this one is paused.
        showAccount();
    }

    /** A new login (a login screen opened from here) shows its account. */
    @Subscribe
    public void onUserLoginEvent(UserLoginEvent event) {
        // Skipped when the fragment is no longer attached to its activity.
        if (isAdded()) {
            showAccount();
        }
    }

    private void showAccount() {
        UserSession session = UserSession.getInstance();
        nameText.setText(session.getNickname());
        signatureText.setText(session.getSignature());
        ImageLoader.getInstance().displayImage(session.getAvatarUrl(), avatarImage, ImageOptions.getAvatarOptions());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_edit_info_tx) {
            // Type 4 with next true asks for the fuller profile screen with signature and avatar;
            // the password row below passes next false.
            LoginHelper.startLogin(getActivity(), 4, true, true);
        } else if (id == R.id.account_set_password_tx) {
            LoginHelper.startLogin(getActivity(), 5, true, false);
        } else if (id == R.id.account_logout_tx) {
            // The session is cleared first, then the host closes, since no account is left to
            // show.
            UserSession.getInstance().logout();
            getActivity().finish();
        }
    }
}
