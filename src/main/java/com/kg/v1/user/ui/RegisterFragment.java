/*
 * Checks the code and password locally, then posts the registration and lets UserInfoSaver decide
 * from the answer whether the account is now logged in. On success it announces the login on the
 * event bus, reports it and closes the host activity; otherwise it toasts the server's message.
 * The send button stays disabled while a countdown, kept in a field, runs one tick per second in
 * handleMessage.
 */
package com.kg.v1.user.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kg.v1.base.BaseFragment;
import com.kg.v1.eventbus.UserLoginEvent;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.user.UserSession;
import com.kg.v1.user.login.utils.PhoneValidator;
import com.kg.v1.user.login.utils.UserInfoSaver;
import com.kg.v1.user.protocol.UserProtocolController;
import com.lanveto.player.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Registers the phone number of the arguments (INPUT_PHONE_NUM) with the SMS code sent to it and
 * a password, and logs the new account in. With send_verify_code the code is sent on opening;
 * another can be asked for 60 s after the last one. Shares the set-password screen's layout.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private static final int MSG_COUNT_DOWN = 1;

    private View rootView;
    private TextView sendView;
    private EditText codeInput;
    private EditText passwordInput;
    private String phoneNumber;
    private int countdown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The view is built once and kept in rootView, so when the fragment's view is created
            // again the inputs keep their text and the code is not sent a second time.
            rootView = inflater.inflate(R.layout.kg_v1_user_account_set_password_fragment, container, false);
            // Missing arguments read as an empty bundle: the phone is null, the back button shows
            // and no code is sent.
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            phoneNumber = args.getString("INPUT_PHONE_NUM");
            ((TextView) rootView.findViewById(R.id.phone_login_tip)).setText(getString(R.string.kg_user_register_tip, phoneNumber));
            rootView.findViewById(R.id.icon_action_back).setVisibility(args.getBoolean("ACTION_VIEW_VISIBLE", true) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.icon_action_back).setOnClickListener(this);
            rootView.findViewById(R.id.icon_action_close).setOnClickListener(this);
            rootView.findViewById(R.id.user_phone_commit_tx).setOnClickListener(this);
            sendView = (TextView) rootView.findViewById(R.id.phone_send_verify);
            sendView.setOnClickListener(this);
            codeInput = (EditText) rootView.findViewById(R.id.phone_verify_input_et);
            passwordInput = (EditText) rootView.findViewById(R.id.phone_password_input_et);
            if (args.getBoolean("send_verify_code")) {
                sendCode();
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.icon_action_back) {
            getActivity().onBackPressed();
        } else if (id == R.id.icon_action_close) {
            getActivity().finish();
        } else if (id == R.id.phone_send_verify) {
            sendCode();
        } else if (id == R.id.user_phone_commit_tx) {
            register(codeInput.getText().toString(), passwordInput.getText().toString());
        }
    }

    private void sendCode() {
        // The button is disabled and the countdown started before the request, so a failed send
        // still waits the full 60 s before another can be asked for.
        sendView.setEnabled(false);
        countdown = 60;
        handler.sendEmptyMessage(MSG_COUNT_DOWN);
        UserProtocolController.sendPhoneVerifyCode(phoneNumber, "RegisterFragment", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject answer) {
                // Only answers whose code is not "A0000" are shown, as a toast of their msg; a
                // success shows nothing beyond the running countdown.
                if (isAdded() && !"A0000".equals(answer.optString("code"))) {
                    ToastManager.getInstance().show(answer.optString("msg"));
                }
            }
        }, failure);
    }

    private void register(String code, String password) {
        // Both must pass before any request: a code of exactly four digits and a password of 6 to
        // 20 characters, so "123" or a 5-character password stops here with a toast.
        if (!PhoneValidator.isValidVerifyCode(code) || !PhoneValidator.isValidPassword(password)) {
            ToastManager.getInstance().show(R.string.kg_user_register_input_tip);
            return;
        }
        UserProtocolController.registerByPhone(phoneNumber, code, password, "RegisterFragment", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject answer) {
                // Saved before the isAdded check, so the session and the stored login update even
                // if the screen has gone; isLoggedIn below then tells success from failure.
                UserInfoSaver.save(answer);
                if (!isAdded()) {
                    return;
                }
                if (UserSession.getInstance().isLoggedIn()) {
                    EventBus.getDefault().post(UserLoginEvent.USER_LOGIN);
                    StatisticsManager.getInstance().reportLogin();
                    getActivity().finish();
                } else {
                    ToastManager.getInstance().show(answer.optString("msg"));
                }
            }
        }, failure);
    }

    /**
     * Shared by the send and register requests; the toast is skipped once the fragment is
     * detached.
     */
    private final Response.ErrorListener failure = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isAdded()) {
                ToastManager.getInstance().show(R.string.kg_common_network_error);
            }
        }
    };

    @Override
    protected void handleMessage(Message msg) {
        // A tick that arrives after the fragment is detached stops here, which also ends the chain
        // of delayed messages.
        if (!isAdded()) {
            return;
        }
        if (countdown > 0) {
            // Shows the value, then decrements it: from 60 the label reads (60), (59) and so on
            // down to (1). The tick after that finds 0, restores the plain label and enables the
            // button, about 60 s after the send.
            sendView.setText(getString(R.string.kg_user_register_send_verify) + "(" + countdown-- + ")");
            handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
        } else {
            sendView.setText(R.string.kg_user_register_send_verify);
            sendView.setEnabled(true);
        }
    }
}
