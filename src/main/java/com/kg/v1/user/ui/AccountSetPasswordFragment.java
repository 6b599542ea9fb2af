/*
 * Lets a user set or reset the account password using an SMS verification code sent to their phone
 * number. onCreateView inflates the layout once and calls initViews, which either sends a code to
 * the session's mobile number or starts the resend countdown straight away. Two text watchers
 * enable the commit button only when the code is 4 characters long and the password is 6 to 20.
 * Network callbacks post MSG_ codes on handler, and handleMessage switches on those codes to drive
 * the one-second countdown, the progress dialog and the toasts.
 */
package com.kg.v1.user.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kg.v1.base.BaseFragment;
import com.kg.v1.common.NetworkState;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.log.Logger;
import com.kg.v1.user.UserMainActivity;
import com.kg.v1.user.UserSession;
import com.kg.v1.user.login.utils.PhoneValidator;
import com.kg.v1.user.protocol.UserProtocolController;
import com.kg.v1.util.KeyboardUtils;
import com.kg.v1.view.TextViewHintView;

import org.json.JSONObject;

public class AccountSetPasswordFragment extends BaseFragment implements View.OnClickListener {


    private static final String TAG = "AccountSetPasswordFragment";

    private static final int MSG_SEND_PHONE_VERIFY_CODE_SUCCESS = 1;
    private static final int MSG_SEND_PHONE_VERIFY_CODE_FAIL = 2;
    private static final int MSG_COUNT_DOWN_CODE = 3;
    private static final int MSG_CREATE_ACCOUNT_SUCCESS = 4;
    private static final int MSG_CREATE_ACCOUNT_FAIL = 5;
    /**
     * In milliseconds; requestVerifyCode measures the time since lastSendTime against it, matching
     * the 60 one-second countdown ticks.
     */
    private static final int VERIFY_CODE_DURATION = 60000;//获取验证码间隔

    private TextViewHintView verifyTip;
    private TextViewHintView passwordTip;
    private TextView tipText;
    /**
     * Seconds left before the resend button is re-enabled; 0 when no countdown is running.
     */
    private int countdown = 0;
    private ImageView backIcon;
    private ImageView closeIcon;
    private RelativeLayout phoneVerifyLayout;
    private EditText verifyInput;
    private TextView sendVerifyView;
    private EditText passwordInput;
    private TextView commitView;
    private View verifyInputLine;
    private View passInputLine;
    private boolean backIconVisible = true;//退回按钮初始显示
    private boolean verifyValid;
    private boolean passwordValid;
    private boolean verifyTipShown;
    private boolean passwordTipShown;
    /**
     * Set by sendCaptcha before the request goes out, so failed sends also count toward the
     * throttle; 0 means no send has been recorded.
     */
    private long lastSendTime = 0L;
    /**
     * Cleared at the start of each send and filled only when the server replies with code "U0022";
     * read by the send-failure case of handleMessage.
     */
    private String serverMessage;
    private String phoneNumber;
    private UserMainActivity activity;
    private View rootView;
    private Context context;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context and activity are refreshed on every call, but the cached rootView below means
        // arguments are read and initViews runs only for the first inflation. The cast requires
        // the host activity to be a UserMainActivity.
        context = getContext();
        activity = (UserMainActivity) getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kg_v1_user_account_set_password_fragment, container, false);
            Bundle arguments = getArguments();
            if (arguments != null) {
                backIconVisible = arguments.getBoolean("ACTION_VIEW_VISIBLE", true);
                phoneNumber = arguments.getString("INPUT_PHONE_NUM");
            }
            initViews();
        }
        return rootView;
    }

    /**
     * 初始化界面布局
     */
    private void initViews() {
        backIcon = rootView.findViewById(R.id.icon_action_back);
        closeIcon = rootView.findViewById(R.id.icon_action_close);
        tipText = rootView.findViewById(R.id.phone_login_tip);
        phoneVerifyLayout = rootView.findViewById(R.id.phone_verify_layout);
        verifyInput = rootView.findViewById(R.id.phone_verify_input_et);
        sendVerifyView = rootView.findViewById(R.id.phone_send_verify);
        verifyTip = rootView.findViewById(R.id.user_phone_verify_tip);
        passwordInput =  rootView.findViewById(R.id.phone_password_input_et);
        passwordTip =  rootView.findViewById(R.id.user_phone_password_tip);
        commitView = rootView.findViewById(R.id.user_phone_commit_tx);
        verifyInputLine = rootView.findViewById(R.id.verify_input_line);
        passInputLine = rootView.findViewById(R.id.pass_input_line);
        backIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        sendVerifyView.setOnClickListener(this);
        commitView.setOnClickListener(this);
        backIcon.setVisibility(backIconVisible ? View.VISIBLE : View.GONE);
        verifyInput.addTextChangedListener(verifyWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        // With no number passed in, the session's mobile number is used and a code is sent at
        // once. Otherwise no request is made here and only the countdown starts, leaving
        // lastSendTime at 0, so the first manual resend after the countdown is not throttled.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = UserSession.getInstance().getMobile();
            sendCaptcha(phoneNumber);
            tipText.setText(R.string.kg_user_account_set_password);
        } else {
            countdown = 59;
            sendVerifyView.setEnabled(false);
            handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN_CODE, 1000);
            tipText.setText(R.string.kg_user_phone_find_password_tip);
        }
        verifyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both focus listeners share one rule: a focused underline gets drawable level 6,
                // full width and margin_2 height, and an unfocused one gets level 0, margin_45
                // side margins and margin_1 height.
                verifyInputLine.getBackground().setLevel(hasFocus ? 6 : 0);
                verifyInputLine.setEnabled(hasFocus);
                int margin = hasFocus ? 0 : (int) getResources().getDimension(R.dimen.margin_45);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) verifyInputLine.getLayoutParams();
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                layoutParams.height = (int) (hasFocus ? getResources().getDimension(R.dimen.margin_2) : getResources().getDimension(R.dimen.margin_1));
                verifyInputLine.setLayoutParams(layoutParams);
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passInputLine.getBackground().setLevel(hasFocus ? 6 : 0);
                passInputLine.setEnabled(hasFocus);
                int margin = hasFocus ? 0 : (int) getResources().getDimension(R.dimen.margin_45);
                RelativeLayout.LayoutParams passLayoutParams = (RelativeLayout.LayoutParams) passInputLine.getLayoutParams();
                passLayoutParams.leftMargin = margin;
                passLayoutParams.rightMargin = margin;
                passLayoutParams.height = (int) (hasFocus ? getResources().getDimension(R.dimen.margin_2) : getResources().getDimension(R.dimen.margin_1));
                passInputLine.setLayoutParams(passLayoutParams);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.icon_action_back) {
            KeyboardUtils.hideKeyboard(passwordInput);
            KeyboardUtils.hideKeyboard(verifyInput);
            // Back hands off to the activity while close finishes it. Both first hide the keyboard
            // for both inputs.
            activity.onBackPressed();
        } else if (i == R.id.icon_action_close) {
            KeyboardUtils.hideKeyboard(passwordInput);
            KeyboardUtils.hideKeyboard(verifyInput);
            getActivity().finish();
        } else if (i == R.id.phone_send_verify) {
            requestVerifyCode();
        } else if (i == R.id.user_phone_commit_tx) {
            // Taps are ignored until both watchers have marked their input valid; resetPassword
            // then applies the PhoneValidator checks as well.
            if (verifyValid && passwordValid) {
                resetPassword(verifyInput.getText().toString(), passwordInput.getText().toString());
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false; the fragment adds no back handling of its own.
        return false;
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        Logger.d(TAG, "phone : " + phoneNumber);
        // For example, a tap 45,000 ms after the last send gives 45000 < 60000, so only a toast is
        // shown and no request is made.
        if (System.currentTimeMillis() - lastSendTime < VERIFY_CODE_DURATION) {
            ToastManager.getInstance().showToast(R.string.kg_user_phone_captcha_send_multiple_tip);
        } else {
            sendCaptcha(phoneNumber);
        }
    }

    private TextWatcher verifyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is the verification code, despite the variable name.
            String phoneStr = s.toString();
            if (phoneStr.length() > 0) {
                verifyTip.moveToTop();
            } else {
                verifyTip.moveToOrigin();
            }
            // Typing a fifth character sets verifyTipShown. Deleting back to 4 clears it and hides
            // verifyTip, and that same length of 4 marks the code valid.
            if (phoneStr.length() > 4 && !verifyTipShown) {
                verifyTipShown = true;
            }
            if (phoneStr.length() <= 4 && verifyTipShown) {
                verifyTipShown = false;
                verifyTip.setVisibility(View.GONE);
            }
            // Only exactly 4 characters count as a valid code; any other length disables commit at
            // once, whatever the password state.
            if (phoneStr.length() == 4) {
                verifyValid = true;
                if (passwordValid) {
                    commitView.setEnabled(true);
                }
            } else {
                verifyValid = false;
                commitView.setEnabled(false);
            }
        }
    };
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String passwordStr = s.toString();
            if (passwordStr.length() > 0) {
                passwordTip.moveToTop();
            } else {
                passwordTip.moveToOrigin();
            }
            // passwordTipShown is set only for lengths above 20 and cleared only for a length of 6
            // to 20 while it is set. Other cases leave it unchanged.
            if (passwordStr.length() < 6 || passwordStr.length() > 20 || !passwordTipShown) {
                if (passwordStr.length() > 20) {
                    passwordTipShown = true;
                }
            } else {
                passwordTipShown = false;
            }
            // A password is valid at 6 to 20 characters inclusive, so lengths 5 and 21 fail.
            // Commit is switched either way only while the code is valid.
            if (passwordStr.length() >= 6 && passwordStr.length() <= 20) {
                passwordValid = true;
                if (verifyValid) {
                    commitView.setEnabled(true);
                }
            } else {
                passwordValid = false;
                if (verifyValid) {
                    commitView.setEnabled(false);
                }
            }
        }
    };


    @Override
    protected void handleMessage(Message msg) {
        // Messages that arrive after the fragment is detached are dropped, so views and getString
        // are never touched without a host.
        if (isAdded()) {
            switch (msg.what) {
                case MSG_SEND_PHONE_VERIFY_CODE_SUCCESS:
                    // Countdown trace: starting at 59, the first tick one second later shows "58s"
                    // and the 59th shows "0s". The 60th tick, about 60 s in, finds 0 and
                    // re-enables the button.
                    countdown = 59;
                    sendVerifyView.setEnabled(false);
                    handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN_CODE, 1000);
                    dismissProgressDialog();
                    break;
                case MSG_SEND_PHONE_VERIFY_CODE_FAIL:
                    // A failed send also locks the button for the full countdown and shows "59s"
                    // at once, unlike the success path, which shows nothing until the first tick.
                    countdown = 59;
                    sendVerifyView.setEnabled(false);
                    sendVerifyView.setText(countdown + "s");
                    handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN_CODE, 1000);
                    dismissProgressDialog();
                    // Toast priority: no network connection first, then the generic failure text
                    // when serverMessage is empty, otherwise the server's own message.
                    if (!NetworkState.isConnected) {
                        ToastManager.getInstance().showToast(getString(R.string.kg_common_network_error));
                    } else if (TextUtils.isEmpty(serverMessage)) {
                        ToastManager.getInstance().showToast(R.string.kg_user_phone_captcha_send_fail_tip);
                    } else {
                        ToastManager.getInstance().showToast(serverMessage);
                    }
                    break;
                case MSG_COUNT_DOWN_CODE:
                    if (countdown > 0) {
                        countdown -= 1;
                        sendVerifyView.setText(countdown + "s");
                        handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN_CODE, 1000);
                    } else {
                        sendVerifyView.setEnabled(true);
                        sendVerifyView.setText(getString(R.string.kg_user_phone_send_verify));
                    }
                    break;
                case MSG_CREATE_ACCOUNT_SUCCESS:
                    dismissProgressDialog();
                    ToastManager.getInstance().showToast(R.string.kg_user_phone_set_password_success_tip);
                    // Success closes the whole activity instead of returning to a previous screen.
                    activity.finish();
                    break;
                case MSG_CREATE_ACCOUNT_FAIL:
                    // The verifyTipShown flag is set here, but this case does not show the tip.
                    if (!verifyTipShown) {
                        verifyTipShown = true;
                    }
                    dismissProgressDialog();
                    // Unlike the send failure, no server message is used here: the toast is either
                    // the network error or the fixed failure text.
                    if (!NetworkState.isConnected) {
                        ToastManager.getInstance().showToast(getString(R.string.kg_common_network_error));
                    } else {
                        ToastManager.getInstance().showToast(R.string.kg_user_phone_set_password_fail_tip);
                    }
                    break;
            }
        }
    }


    /**
     * 发送手机验证码，并记录发送时间
     */
    private void sendCaptcha(String isoCode) {
        // The timestamp and the cleared serverMessage are set before the request, so a late
        // response from an earlier send cannot leave a stale message behind. The number to send to
        // arrives as isoCode.
        lastSendTime = System.currentTimeMillis();
        serverMessage = null;
        showProgressDialog(getString(R.string.kg_user_phone_captcha_send_tip));
        UserProtocolController.sendPhoneVerifyCode(isoCode, TAG, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (isAdded()) {
                    Logger.d(TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                    if (jsonObject != null) {
                        // Success needs all three checks to pass: code "A0000", msg "ok" and
                        // data.ret equal to 1. Any other reply, including a null body, falls
                        // through to the failure message.
                        if ("A0000".equals(jsonObject.optString("code")) && "ok".equals(jsonObject.optString("msg"))) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null && data.optInt("ret") == 1) {
                                handler.sendEmptyMessage(MSG_SEND_PHONE_VERIFY_CODE_SUCCESS);
                                return;
                            }
                        }
                        //返回码为U0022时使用服务器返回的提示
                        if ("U0022".equals(jsonObject.optString("code"))) {
                            serverMessage = jsonObject.optString("msg");
                        }
                    }
                    // Reached for null bodies, non-success codes and "U0022" replies alike; only
                    // the last also stores a message for the toast.
                    handler.sendEmptyMessage(MSG_SEND_PHONE_VERIFY_CODE_FAIL);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isAdded()) {
                    Logger.d(TAG, "sendPhoneVerifyCode onErrorResponse = " + volleyError.getMessage());
                    handler.sendEmptyMessage(MSG_SEND_PHONE_VERIFY_CODE_FAIL);
                }
            }
        });
    }

    /**
     * 重设密码
     */
    private void resetPassword(String verify, String password) {
        // A failed validator check only sets a flag. No request is made, no dialog appears and no
        // toast is shown.
        if (!PhoneValidator.isValidVerifyCode(verify)) {
            verifyTipShown = true;
        } else if (!PhoneValidator.isValidPassword(password)) {
            passwordTipShown = true;
        } else {
            showProgressDialog(getString(R.string.kg_user_phone_find_password_reset_tip));
            // The request is made by registerByPhone with the stored phoneNumber, the code and the
            // new password. The TAG is passed along with it, as in sendCaptcha.
            UserProtocolController.registerByPhone(phoneNumber, verify, password, TAG, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    if (isAdded()) {
                        Logger.d(TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                        if (jsonObject != null) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // Unlike sendCaptcha, only data.ret equal to 1 is checked here; the
                            // top-level code and msg are ignored.
                            if (data != null && data.optInt("ret") == 1) {
                                handler.sendEmptyMessage(MSG_CREATE_ACCOUNT_SUCCESS);
                                return;
                            }
                        }
                        handler.sendEmptyMessage(MSG_CREATE_ACCOUNT_FAIL);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (isAdded()) {
                        Logger.d(TAG, "sendPhoneVerifyCode onErrorResponse = " + volleyError.getMessage());
                        handler.sendEmptyMessage(MSG_CREATE_ACCOUNT_FAIL);
                    }
                }
            });
        }
    }


    /**
     * 弹出等待提示框
     *
     * @param message 显示的等待内容
     */
    private ProgressDialog showProgressDialog(String message) {
        // Only one dialog exists at a time. If one is already showing, it is returned unchanged
        // and the new message is not applied. An empty message falls back to the loading text.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.loading);
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        }
        return progressDialog;
    }

    /**
     * 关闭等待提示弹窗
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference lets the next showProgressDialog build and show a fresh
            // dialog.
            progressDialog = null;
        }
    }
}
