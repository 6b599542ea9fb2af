/*
 * Runs a login screen that signs in with a phone number and an SMS code, with WeChat, QQ and Sina
 * Weibo login as alternatives. Two text watchers track the input lengths (11 phone digits, 4 code
 * characters) and use them to enable the send-code and login buttons. Replies from
 * UserProtocolController requests are turned into numbered messages on handler, and handleMessage
 * acts on them: it runs the resend countdown, closes the single shared progress dialog and
 * finishes the activity after a login. QQ and Weibo both end in doThirdLogin. The static
 * qqLoginPending flag records which QQ login call was made last.
 */
package com.kg.v1.user.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveto.player.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kg.v1.base.BaseFragment;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.common.NetworkState;
import com.kg.v1.eventbus.UserLoginEvent;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.log.Logger;
import com.kg.v1.mine.MineBaseActivity;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.user.UserMainActivity;
import com.kg.v1.user.UserSession;
import com.kg.v1.user.WeiboTokenStore;
import com.kg.v1.user.login.utils.LoginHelper;
import com.kg.v1.user.login.utils.PhoneValidator;
import com.kg.v1.user.login.utils.UserInfoSaver;
import com.kg.v1.user.protocol.UserProtocolController;
import com.kg.v1.util.KeyboardUtils;
import com.kg.v1.view.TextViewHintView;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so initViews can register this one listener on every
 * clickable view and onClick can branch on the view id.
 */
public class PhoneLoginFragment2 extends BaseFragment implements View.OnClickListener {
    private Context context;
    private UserMainActivity activity;
    /**
     * Filled from phoneInput when the send-code button or the login button is clicked.
     */
    private String phoneNumber;
    /**
     * Holds at most one dialog at a time. showProgressDialog reuses an existing one, and
     * dismissProgressDialog sets the field back to null so the next show builds a fresh dialog.
     */
    private ProgressDialog progressDialog;// 显示加载的progressDialog
    /**
     * Fallback text used by showProgressDialog when it is given an empty message, which is how the
     * login paths call it.
     */
    private String loadingText;

    private RelativeLayout phoneLayout;
    private EditText phoneInput;
    private TextView sendVerifyButton;
    private TextViewHintView phoneTipView;
    private View clearInputButton;

    private EditText verifyInput;
    private TextViewHintView verifyTipView;

    private TextView loginButton;
    private TextView accountLoginTip;

    private ImageView weixinIcon;
    private ImageView qqIcon;
    private ImageView sinaIcon;
    private ImageView backIcon;
    private ImageView closeIcon;

    /**
     * Assigned only when the send-code reply carries code "U0022". Message 2 then shows this text
     * instead of the generic failure tip.
     */
    private String smsErrorMessage;

    /**
     * Used only as one more target for hiding the soft keyboard before the screen is left.
     */
    private View inputPlaceholder;
    private View phoneInputLine;
    private View verifyInputLine;

    /**
     * Read from the "ACTION_VIEW_VISIBLE" argument. It decides whether the back icon is shown.
     */
    private boolean actionViewVisible = true;

    /**
     * Read from the "ACTION_GO_ACCOUNT_MGR_NEXT" argument. When it is true and the session is
     * logged in after a login, MineBaseActivity is launched with type 8 before the activity
     * finishes.
     */
    private boolean goAccountMgrNext = false;

    /** 标识验证码是否已输入完成（4位且手机号码已达11位） */
    private boolean phoneValid;
    /** 标识输入的手机号码位数是否已达11位 */
    private boolean phoneComplete;

    /**
     * Makes the over-length yellow tip appear only once per episode. It is set when the text goes
     * past 11 characters and cleared when it comes back to 11 or fewer. Send-code and login
     * validation failures also set it.
     */
    private boolean phoneErrorShown = false;
    /**
     * Set when phone login fails or the code is not valid. verifyWatcher clears it once the code
     * is 4 characters or shorter.
     */
    private boolean verifyErrorShown = false;

    private View rootView;
    private com.tencent.tauth.Tencent tencentAuth; // qq登陆相关
    /**
     * Static, so its value is shared by every instance of the fragment. loginServerSide paths set
     * it, and login paths, cancel callbacks and one branch of loginWithQqNewSession clear it.
     */
    private static boolean qqLoginPending = false;
    /**
     * Keeps the QQ user-info request object that startQqLogin creates.
     */
    private com.tencent.connect.UserInfo qqConnect;

    // 新浪微博登录相关开始
    private AuthInfo weiboAuthInfo;
    /**
     * Stays null unless initWeiboSdk ran. The Weibo click and onActivityResult both check it
     * before using it.
     */
    private SsoHandler ssoHandler;
    /**
     * Loaded from WeiboTokenStore in initWeiboSdk and replaced when Weibo authorization completes.
     * fetchWeiboUserInfo reads the uid, the token and the expiry time from it.
     */
    private Oauth2AccessToken weiboToken;
    // 新浪微博登录相关结束

    private long lastSendTime = 0;
    /**
     * Seconds left before the send-code button is restored. Messages 1 and 2 set it to 59, and
     * each message 3 takes one off.
     */
    private int countdownSeconds = 0;

    /**
     * Recomputes the phone field state from scratch after every edit. Message 3 also calls it
     * directly to restore the send-code button once the countdown ends.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneText = s.toString();
            // The clear button stays in the layout as INVISIBLE instead of GONE, so the input
            // keeps its width.
            clearInputButton.setVisibility(phoneText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            if (phoneText.length() > 0) {
                // Floats the hint above the field while it holds text and returns it when the
                // field is empty.
                phoneTipView.moveToTop();
            } else {
                phoneTipView.moveToOrigin();
            }

            // For example, typing a 12th digit shows the yellow tip once. A 13th digit does not
            // show it again, because the flag is already set.
            if (phoneText.length() > 11 && !phoneErrorShown) {
                phoneErrorShown = true;
                showYellowTip("请输入正确手机号");
            }

            // Deleting back to 11 digits or fewer clears the flag and puts the underline back at
            // level 6, the same level setInputLineFocus uses for a focused line.
            if (phoneText.length() <= 11 && phoneErrorShown) {
                phoneErrorShown = false;
                phoneInputLine.getBackground().setLevel(6);
            }

            // Only exactly 11 characters count as complete. With 10 or 12, the send-code and login
            // buttons are disabled.
            phoneComplete = phoneText.length() == 11;
            sendVerifyButton.setEnabled(phoneComplete);
            if (phoneValid && phoneComplete) {
                // 手机号码和验证码均输入完成时设置按钮为“选中”状态
                loginButton.setEnabled(true);
            } else {
                // The login button needs the code state kept by verifyWatcher as well. A complete
                // phone number alone leaves it disabled.
                loginButton.setEnabled(false);
            }
        }
    };

    /**
     * Tracks the SMS-code field. It is the only code that sets phoneValid, the flag that
     * phoneWatcher combines with phoneComplete.
     */
    private TextWatcher verifyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String verifyText = s.toString();
            if (verifyText.length() > 0) {
                verifyTipView.moveToTop();
            } else {
                verifyTipView.moveToOrigin();
            }

            // Shortening the code to 4 characters or fewer clears the error flag and resets the
            // underline level.
            if (verifyText.length() <= 4 && verifyErrorShown) {
                verifyErrorShown = false;
                verifyInputLine.getBackground().setLevel(6);
            }

            // With 4 characters but an incomplete phone number, phoneValid keeps its old value.
            // phoneWatcher still needs phoneComplete before it enables the button.
            if (verifyText.length() == 4) {
                // 验证码输入达到4位并用手机号码也已输入达到11位时，设置登录按钮为“选中”状态
                if (phoneComplete) {
                    phoneValid = true;
                    loginButton.setEnabled(true);
                }
            } else {
                // Any length other than 4, for example 3 or 5, clears phoneValid and disables
                // login.
                phoneValid = false;
                loginButton.setEnabled(false);
            }
        }
    };

    /**
     * Passed both to the Tencent login calls and to onActivityResultData, so QQ results from
     * either route reach QqAuthListener.onQqComplete.
     */
    com.tencent.tauth.IUiListener qqAuthListener = new QqAuthListener(this);

    /**
     * The SDK objects are rebuilt on every call. The layout is inflated, the arguments are read
     * and initViews runs only the first time, and later calls return the same rootView with its
     * typed text and listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The cast requires the host to be a UserMainActivity. Back, account switching and
        // finishing all go through this field.
        activity = (UserMainActivity) getActivity();
        loadingText = getResources().getString(R.string.loading);

        // 初始化腾讯QQ的API
        if (ImageOptions.isQqLoginEnabled()) {
            tencentAuth = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }

        // 初始化微博sdk
        if (ImageOptions.isSinaLoginEnabled()) {
            initWeiboSdk();
        }

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kg_v1_user_phone_login_fragment, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                actionViewVisible = bundle.getBoolean("ACTION_VIEW_VISIBLE", true);
                goAccountMgrNext = bundle.getBoolean("ACTION_GO_ACCOUNT_MGR_NEXT", false);
            }
            initViews();
        }
        return rootView;
    }

    /**
     * Looks up the views, shows each third-party icon only when its ImageOptions switch is on, and
     * registers clicks only on the icons that are shown. It then attaches the watchers and the
     * focus listeners: index 0 for the phone field and index 1 for the code field.
     */
    private void initViews() {
        backIcon = (ImageView) rootView.findViewById(R.id.icon_action_back);
        closeIcon = (ImageView) rootView.findViewById(R.id.icon_action_close);
        phoneLayout = (RelativeLayout) rootView.findViewById(R.id.phone_num_layout);
        phoneInput = (EditText) rootView.findViewById(R.id.phone_num_input_et);
        sendVerifyButton = (TextView) rootView.findViewById(R.id.phone_send_verify);
        phoneTipView = (TextViewHintView) rootView.findViewById(R.id.user_phone_tip);
        clearInputButton = rootView.findViewById(R.id.clear_input);

        verifyInput = (EditText) rootView.findViewById(R.id.phone_verify_input_et);
        verifyTipView = (TextViewHintView) rootView.findViewById(R.id.user_phone_verify_tip);
        inputPlaceholder = rootView.findViewById(R.id.et_placeholder);
        loginButton = (TextView) rootView.findViewById(R.id.user_phone_login_tx);
        accountLoginTip = (TextView) rootView.findViewById(R.id.user_phone_account_login_tip);

        weixinIcon = (ImageView) rootView.findViewById(R.id.third_login_weixin);
        qqIcon = (ImageView) rootView.findViewById(R.id.third_login_qq);
        sinaIcon = (ImageView) rootView.findViewById(R.id.third_login_sina);

        phoneInputLine = rootView.findViewById(R.id.phone_input_line);
        verifyInputLine = rootView.findViewById(R.id.verify_input_line);

        // 判断是否需要显示新浪微博登录
        if (ImageOptions.isSinaLoginEnabled()) {
            sinaIcon.setVisibility(View.VISIBLE);
            sinaIcon.setOnClickListener(this);
        } else {
            sinaIcon.setVisibility(View.GONE);
        }

        // 判断是否需要显示qq登录
        if (ImageOptions.isQqLoginEnabled()) {
            qqIcon.setVisibility(View.VISIBLE);
            qqIcon.setOnClickListener(this);
        } else {
            qqIcon.setVisibility(View.GONE);
        }

        // 判断是否需要显示微信登录
        if (ImageOptions.isWeixinLoginEnabled()) {
            weixinIcon.setVisibility(View.VISIBLE);
            weixinIcon.setOnClickListener(this);
        } else {
            weixinIcon.setVisibility(View.GONE);
        }

        backIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        sendVerifyButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountLoginTip.setOnClickListener(this);
        clearInputButton.setOnClickListener(this);

        // The close icon is always shown. Only the back icon depends on the argument.
        backIcon.setVisibility(actionViewVisible ? View.VISIBLE : View.GONE);
        phoneInput.addTextChangedListener(phoneWatcher);
        verifyInput.addTextChangedListener(verifyWatcher);
        phoneInput.setOnFocusChangeListener(new PhoneFocusListener(this));

        verifyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setInputLineFocus(1, hasFocus);
            }
        });
    }

    /**
     * Index 0 styles the phone underline, and any other value styles the code underline. A focused
     * line gets level 6, no side margins and height margin_2. An unfocused line gets level 0,
     * margin_45 on both sides and height margin_1. The cast assumes each line sits in a
     * RelativeLayout.
     */
    public void setInputLineFocus(int line, boolean hasFocus) {
        if (line == 0) {
            phoneInputLine.getBackground().setLevel(hasFocus ? 6 : 0);
            int leftMargin = hasFocus ? 0 : (int) getResources().getDimension(R.dimen.margin_45);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) phoneInputLine.getLayoutParams();
            params.leftMargin = leftMargin;
            params.rightMargin = leftMargin;
            params.height = (int) (hasFocus ? getResources().getDimension(R.dimen.margin_2) : getResources().getDimension(R.dimen.margin_1));
            phoneInputLine.setLayoutParams(params);
        } else {
            verifyInputLine.getBackground().setLevel(hasFocus ? 6 : 0);
            int leftMargin = hasFocus ? 0 : (int) getResources().getDimension(R.dimen.margin_45);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) verifyInputLine.getLayoutParams();
            params.leftMargin = leftMargin;
            params.rightMargin = leftMargin;
            params.height = (int) (hasFocus ? getResources().getDimension(R.dimen.margin_2) : getResources().getDimension(R.dimen.margin_1));
            verifyInputLine.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view id. Third-party icons only get this listener when their
        // login is enabled.
        final int _id = v.getId();
        if (_id == R.id.icon_action_back) {
            // All three views are told to hide the keyboard, so it closes whichever one held
            // focus.
            KeyboardUtils.hideSoftInput(phoneInput);
            KeyboardUtils.hideSoftInput(verifyInput);
            KeyboardUtils.hideSoftInput(inputPlaceholder);
            activity.onBackPressed();
        } else if (_id == R.id.icon_action_close) {
            KeyboardUtils.hideSoftInput(phoneInput);
            KeyboardUtils.hideSoftInput(verifyInput);
            KeyboardUtils.hideSoftInput(inputPlaceholder);
            getActivity().finish();
        } else if (_id == R.id.phone_send_verify) {
            // 发送验证
            Log.e("========", "========");
            onSendVerifyClick();
        } else if (_id == R.id.user_phone_login_tx) {
            // Login starts only when both flags are set. Way 1 is reported to statistics on every
            // click either way.
            if (phoneValid && phoneComplete) {
                // 手机号码和验证码均已输入
                phoneNumber = phoneInput.getText().toString();
                loginWithPhone(phoneNumber, verifyInput.getText().toString());
            }
            StatisticsManager.getInstance().reportLoginWay(1);
        } else if (_id == R.id.user_phone_account_login_tip) {
            // Replaces this screen with PhoneLoginFragment under the "account_login_fragment" tag.
            activity.setContentFragment(PhoneLoginFragment.class, "account_login_fragment", null);
        } else if (_id == R.id.third_login_weixin) {// 微信登录
            StatisticsManager.getInstance().reportLoginWay(3);
            loginWithWeixin();
        } else if (_id == R.id.third_login_qq) {// qq登录
            StatisticsManager.getInstance().reportLoginWay(4);
            // If checkMobileQQ returns true, loginWithQq is used. If it returns false or throws,
            // loginWithQqNewSession runs, which uses loginServerSide.
            try {
                if (com.tencent.open.utils.SystemUtils.checkMobileQQ(activity)) {
                    loginWithQq();
                } else {
                    loginWithQqNewSession();
                }
            } catch (Exception e) {
                loginWithQqNewSession();
            }
        } else if (_id == R.id.third_login_sina) {// 新浪微博登录
            StatisticsManager.getInstance().reportLoginWay(5);
            // Does nothing when initWeiboSdk did not run because Weibo login is disabled.
            if (ssoHandler != null) {
                ssoHandler.authorize(new WeiboAuthCallback());
            }
        } else if (_id == R.id.clear_input) {
            // Clearing the text makes phoneWatcher hide the clear button and disable both buttons.
            phoneInput.setText(null);
        }
    }

    /**
     * Receives the Weibo authorization result. A valid session starts fetchWeiboUserInfo, which
     * leads into doThirdLogin with source "3", and saves the token. An invalid one shows a failure
     * toast, with any returned "code" value added on a new line.
     */
    class WeiboAuthCallback implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            weiboToken = Oauth2AccessToken.parseAccessToken(values);
            weiboToken.getPhoneNum();
            if (weiboToken.isSessionValid()) {
                // Relies on weiboToken having just been replaced, because fetchWeiboUserInfo reads
                // the uid and token from that field.
                fetchWeiboUserInfo(false);
                WeiboTokenStore.writeAccessToken(activity, weiboToken);
                ToastManager.getInstance().show(R.string.weibosdk_demo_toast_auth_success);
            } else {
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                ToastManager.getInstance().show(message);
            }
        }

        @Override
        public void onCancel() {
            ToastManager.getInstance().show(R.string.weibosdk_demo_toast_auth_canceled);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastManager.getInstance().show("Auth exception : " + e.getMessage());
        }
    }

    @Override
    public boolean isTitleBarHidden() {
        return false;
    }

    /**
     * Reacts to the message codes this class posts on handler: 1 and 2 for the send-code result, 3
     * for a countdown tick, 4 and 5 for the phone login result, 6 and 7 for the third-party login
     * result, 8 for a failed Weibo user-info fetch. Messages that arrive after the fragment is
     * detached are dropped, because every case touches views or resources.
     */
    @Override
    protected void handleMessage(Message msg) {
        if (!isAdded()) {
            return;
        }
        switch (msg.what) {
        // Code sent: focus moves to the code field and the countdown starts. The button text is
        // first set on the first tick, so it reads "58s" one second later.
        case 1: {
            if (isAdded()) {
                verifyInput.requestFocus();
                sendVerifyButton.setEnabled(false);
                countdownSeconds = 59;
                handler.sendEmptyMessageDelayed(3, 1000);
                dismissProgressDialog();
            }
        }
            break;
        // A failed send also starts the countdown, and shows "59s" at once. The toast is chosen in
        // order: network error when offline, then smsErrorMessage if set, then the generic failure
        // tip.
        case 2: {
            if (isAdded()) {
                sendVerifyButton.setEnabled(false);
                countdownSeconds = 59;
                sendVerifyButton.setText(countdownSeconds + "s");
                handler.sendEmptyMessageDelayed(3, 1000);
                dismissProgressDialog();
                // 弹出toast提示验证码获取失败
                if (!NetworkState.connected) {
                    ToastManager.getInstance().show(getString(R.string.kg_common_network_error));
                } else {
                    if (TextUtils.isEmpty(smsErrorMessage)) {
                        ToastManager.getInstance().show(R.string.kg_user_phone_captcha_send_fail_tip);
                    } else {
                        ToastManager.getInstance().show(smsErrorMessage);
                    }
                }
            }
        }
            break;
        // Each tick lowers the count by one and schedules the next. From 59 the count reaches 0 on
        // the 59th tick, and the 60th tick restores the label and reruns phoneWatcher, so the
        // button is enabled again only if the field holds 11 characters. This matches the
        // 60-second window in onSendVerifyClick.
        case 3:
            if (countdownSeconds > 0) {
                countdownSeconds--;
                sendVerifyButton.setText(countdownSeconds + "s");
                handler.sendEmptyMessageDelayed(3, 1000);
            } else {
                // 倒计时结束，恢复发送验证码按钮
                phoneWatcher.afterTextChanged(phoneInput.getText());
                sendVerifyButton.setText(getString(R.string.kg_user_phone_send_verify));
            }
            break;
        // Phone login succeeded. The login event was already posted in the response callback, so
        // this case only closes the dialog, optionally opens the account screen, and finishes.
        case 4:
            dismissProgressDialog();
            if (goAccountMgrNext && UserSession.getInstance().isLoggedIn()) {
                MineBaseActivity.launchWithType(getContext(), 8);
            }
            activity.finish();
            break;
        // Phone login failed. When offline it shows the network toast and stops. Otherwise it only
        // sets verifyErrorShown.
        case 5:
            dismissProgressDialog();
            if (!NetworkState.connected) {
                ToastManager.getInstance().show(getString(R.string.kg_common_network_error));
                break;
            }
            if (!verifyErrorShown) {
                verifyErrorShown = true;
            }
            break;
        // QQ、新浪微博登录成功后都会走这个流程
        case 6:
            // KeyboardUtils.reset runs before the login event is posted and the activity finishes.
            dismissProgressDialog();
            KeyboardUtils.reset();
            EventBus.getDefault().post(UserLoginEvent.USER_LOGIN);
            if (goAccountMgrNext && UserSession.getInstance().isLoggedIn()) {
                MineBaseActivity.launchWithType(getContext(), 8);
            }
            activity.finish();
            break;
        // 第三方登录失败
        case 7:
            // Third-party login failed. The dialog is closed and nothing else happens.
            dismissProgressDialog();
            break;
        // 新浪微博登录获取用户信息失败
        case 8:
            // The Weibo user-info request failed or its reply could not be parsed. Only the dialog
            // is closed.
            dismissProgressDialog();
            break;
        default:
            break;
        }
    }

    /**
     * Sends nothing unless PhoneValidator accepts the number and at least 60 seconds have passed
     * since the last send. For example, a second click 30 seconds after the first only shows the
     * "multiple" tip. An invalid number only sets phoneErrorShown.
     */
    private void onSendVerifyClick() {
        phoneNumber = phoneInput.getText().toString();
        Logger.debug("PhoneLoginFragment", "phone : " + phoneNumber);
        if (PhoneValidator.isPhoneNumber(phoneNumber)) {
            long now = System.currentTimeMillis();
            if (now - lastSendTime < 60 * 1000) {
                ToastManager.getInstance().show(R.string.kg_user_phone_captcha_send_multiple_tip);
            } else {
                sendPhoneVerifyCode(phoneNumber);
            }
        } else if (!phoneErrorShown) {
            phoneErrorShown = true;
        }
    }

    private void sendPhoneVerifyCode(String phone) {
        // The time is recorded before the request goes out, so a send that fails still counts
        // toward the 60-second window.
        lastSendTime = System.currentTimeMillis();
        showProgressDialog(getString(R.string.kg_user_phone_captcha_send_tip));
        UserProtocolController.sendPhoneVerifyCode(phone, "PhoneLoginFragment", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                // Replies that arrive after the fragment is detached are ignored.
                if (isAdded()) {
                    Logger.debug("PhoneLoginFragment", "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                    if (jsonObject == null) {
                        handler.sendEmptyMessage(2);
                    } else {
                        String resultCode = jsonObject.optString("code");
                        String resultMessage = jsonObject.optString("msg");
                        // 返回结果ok正确才算验证码获取成功
                        if ("A0000".equals(resultCode) && "ok".equals(resultMessage)) {
                            JSONObject jsonData = jsonObject.optJSONObject("data");
                            if (jsonData.optInt("ret") == 1) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            // The code is read again here, and only "U0022" changes the message
                            // that message 2 will show.
                            if ("U0022".equals((jsonObject.optString("code")))) {
                                smsErrorMessage = getString(R.string.kg_user_phone_captcha_send_multiple_tip_3);
                            }
                            handler.sendEmptyMessage(2);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isAdded()) {
                    Logger.debug("PhoneLoginFragment", "sendPhoneVerifyCode onErrorResponse = " + volleyError.getMessage());
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * The watchers check only lengths, so both values are validated again with PhoneValidator. If
     * either fails, the matching error flag is set and no request is sent. Otherwise a request is
     * sent, with the default loading dialog shown.
     */
    private void loginWithPhone(String phone, String verifyCode) {
        if (!PhoneValidator.isPhoneNumber(phone)) {
            phoneErrorShown = true;
            return;
        }
        if (!PhoneValidator.isVerifyCode(verifyCode)) {
            verifyErrorShown = true;
            return;
        }

        showProgressDialog("");
        UserProtocolController.loginWithPhone(phone, verifyCode, "PhoneLoginFragment", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (isAdded()) {
                    Logger.debug("PhoneLoginFragment", "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                    if (jsonObject == null) {
                        handler.sendEmptyMessage(5);
                        return;
                    }

                    // The reply is saved first, and success is then judged by
                    // UserSession.isLoggedIn rather than by a field in the reply. Logged in posts
                    // message 4, otherwise message 5.
                    UserInfoSaver.save(jsonObject);
                    if (UserSession.getInstance().isLoggedIn()) {
                        EventBus.getDefault().post(UserLoginEvent.USER_LOGIN);
                        handler.sendEmptyMessage(4);
                        // 登录成功统计上报
                        StatisticsManager.getInstance().reportLogin();
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isAdded()) {
                    Logger.debug("PhoneLoginFragment", "sendPhoneVerifyCode onErrorResponse = " + volleyError.getMessage());
                    // Any network error posts message 5, which shows the offline toast only when
                    // NetworkState reports no connection.
                    handler.sendEmptyMessage(5);
                }
            }
        });
    }

    /**
     * Colors the whole text #FFD836 with one span from 0 to the text length, then hands it to
     * ToastManager.
     */
    private void showYellowTip(String text) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD836")), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ToastManager.getInstance().show(span);
    }

    /**
     * Builds a dialog only when none exists and the fragment is attached. Otherwise it returns the
     * current field, which may be null, and msg is ignored. The dialog cannot be cancelled by the
     * user, so only dismissProgressDialog closes it.
     */
    private ProgressDialog showProgressDialog(String msg) {
        if (progressDialog == null && isAdded()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            if (TextUtils.isEmpty(msg)) {
                msg = loadingText;
            }
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
        return progressDialog;
    }

    private void dismissProgressDialog() {
        // The field is cleared only when the dialog is showing. A dialog that exists but is hidden
        // stays in the field and blocks new ones.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // 处理微信登录
    private void loginWithWeixin() {
        // Registers the app, then checks that WeChat is installed and supports the API. If so, it
        // sends a SendAuth request with scope "snsapi_userinfo", records login type 1 and finishes
        // the activity immediately. The WeChat result is not handled in this fragment.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
        msgApi.registerApp("YOUR_WX_APP_ID");
        if (!msgApi.isWXAppInstalled()) {
            ToastManager.getInstance().show(R.string.weixin_dialog_msg_no_weixin_app);
        } else if (!msgApi.isWXAppSupportAPI()) {
            Toast.makeText(context, "请更新您的微信版本", Toast.LENGTH_LONG).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "sampleapp";
            msgApi.sendReq(req);
            LoginHelper.setLoginType(1);
            if (goAccountMgrNext && UserSession.getInstance().isLoggedIn()) {
                MineBaseActivity.launchWithType(getContext(), 8);
            }
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with request code 11101 or 10102 are handed to Tencent with qqAuthListener.
        // Every result is also passed to ssoHandler when it exists, so Weibo SSO can pick out its
        // own.
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.info("PhoneLoginFragment", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        if (requestCode == 11101 || requestCode == 10102) {
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, intent, qqAuthListener);
        }

        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
    }

    /**
     * The paths that call tencentAuth.login(this, ...) clear qqLoginPending. When tencentAuth.isSessionValid() is
     * true and nothing is pending, it goes straight to startQqLogin.
     */
    private void loginWithQq() {
        // No valid session: start the client login and mark nothing as pending.
        if (!tencentAuth.isSessionValid()) {
            tencentAuth.login(this, "all", qqAuthListener);
            qqLoginPending = false;
        } else {
            // A valid session left by a server-side login is dropped, and the client login is
            // started again.
            if (qqLoginPending) {
                tencentAuth.logout(activity);
                tencentAuth.login(this, "all", qqAuthListener);
                qqLoginPending = false;
            } else {
                startQqLogin();
            }
        }
    }

    /**
     * The paths that call tencentAuth.loginServerSide(this, ...) set qqLoginPending. When tencentAuth.isSessionValid() is
     * true and a login is already pending, it clears the flag and goes to startQqLogin.
     */
    private void loginWithQqNewSession() {
        if (!tencentAuth.isSessionValid()) {
            tencentAuth.loginServerSide(this, "all", qqAuthListener);
            qqLoginPending = true;
        } else {
            // A valid session from a client login is logged out and replaced with a server-side
            // login.
            if (!qqLoginPending) {
                tencentAuth.logout(context);
                tencentAuth.loginServerSide(this, "all", qqAuthListener);
                qqLoginPending = true;
            } else {
                qqLoginPending = false;
                startQqLogin();
            }
        }
    }

    /**
     * Does nothing unless tencentAuth exists and tencentAuth.isSessionValid() is true. On success, the whole
     * response JSON is sent as the token with source "2".
     */
    final void startQqLogin() {
        // The listener takes openId from tencentAuth, nickname from "nickname" and avatar from
        // "figureurl_qq_2". A null response is ignored without a toast.
        if (this.tencentAuth != null && this.tencentAuth.isSessionValid()) {
            com.tencent.tauth.IUiListener qqListener = new com.tencent.tauth.IUiListener() {
                @Override
                public void onError(com.tencent.tauth.UiError uiError) {
                    ToastManager.getInstance().show("登录失败");
                }

                @Override
                public void onComplete(Object response) {
                    if (Logger.isDebug()) {
                        Logger.debug("PhoneLoginFragment", "onComplete response = " + response);
                    }
                    JSONObject jsonObj = (JSONObject) response;
                    if (jsonObj != null) {
                        ToastManager.getInstance().show("登录成功");
                        String openID = PhoneLoginFragment2.this.tencentAuth.getOpenId();
                        String nickName = jsonObj.optString("nickname");
                        String userIcon = jsonObj.optString("figureurl_qq_2");
                        String token = jsonObj.toString();
                        doThirdLogin("2", openID, nickName, userIcon, token, true);
                    }
                }

                @Override
                public void onCancel() {
                    ToastManager.getInstance().show("取消授权");
                    if (qqLoginPending) {
                        qqLoginPending = false;
                    }
                }
            };
            // The user-info request uses the current QQ token. onComplete then hands the result to
            // doThirdLogin with the progress dialog shown.
            this.qqConnect = new com.tencent.connect.UserInfo(activity, this.tencentAuth.getQQToken());
            this.qqConnect.getUserInfo(qqListener);
        }
    }

    /**
     * Reads access_token, expires_in and openid from the QQ reply. They are set on tencentAuth
     * only when all three are non-empty. If a key is missing, getString throws, the exception is
     * swallowed, and tencentAuth keeps its previous token, so the following startQqLogin call
     * proceeds only if that session is still valid.
     */
    public void onQqTokenReceived(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                tencentAuth.setAccessToken(token, expires);
                tencentAuth.setOpenId(openId);
            }
        } catch (Exception localException) {
        }
    }

    /**
     * The callers pass "2" for QQ and "3" for Weibo, and these are mapped to login types 3 and 4.
     * After the reply is saved, a logged-in session posts message 6 and any other outcome posts
     * message 7. The callbacks do not check isAdded.
     */
    private void doThirdLogin(final String source, final String openId, final String nickName, final String userIcon, final String accessToken, boolean showProgressDialog) {
        if (Logger.isDebug()) {
            Logger.debug("PhoneLoginFragment", "doThirdLogin source = " + source);
            Logger.debug("PhoneLoginFragment", "doThirdLogin openid = " + openId);
            Logger.debug("PhoneLoginFragment", "doThirdLogin nickName = " + nickName);
            Logger.debug("PhoneLoginFragment", "doThirdLogin userIcon = " + userIcon);
        }
        if (showProgressDialog) {
            showProgressDialog("");
        }
        UserProtocolController.thirdLogin(source, openId, nickName, userIcon, accessToken, "ThirdLogin", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.debug("PhoneLoginFragment", "doThirdLogin jsonObject = " + jsonObject);
                UserInfoSaver.save(jsonObject);
                // 第三方登录成功后更新用户登录来源
                if ("2".equals(source)) {
                    UserSession.getInstance().setLoginType(3);
                } else if ("3".equals(source)) {
                    UserSession.getInstance().setLoginType(4);
                }
                Logger.verbose("PhoneLoginFragment", "updateUserInfo jsonObject == " + jsonObject);
                if (UserSession.getInstance().isLoggedIn()) {
                    // 第三方登录后更新用户昵称和头像
                    if (TextUtils.isEmpty(UserSession.getInstance().getAvatarUrl())
                            || (!TextUtils.isEmpty(UserSession.getInstance().getEmail()) && UserSession.getInstance().getEmail().equalsIgnoreCase(UserSession.getInstance().getAvatarUrl()))) {
                        UserProtocolController.updateThirdLoginInfo(ImageOptions.getAppContext(), UserSession.getInstance().getNickname(), userIcon, null);
                    }
                    handler.sendEmptyMessage(6);
                } else {
                    handler.sendEmptyMessage(7);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                handler.sendEmptyMessage(7);
            }
        });
    }

    /**
     * Turns a null or empty JSON result into a failure toast. Anything else goes to onQqComplete,
     * which does nothing here and is overridden by QqAuthListener. It is an inner class, so a
     * subclass must be built through an outer instance.
     */
    class BaseQqAuthListener implements com.tencent.tauth.IUiListener {
        @Override
        public void onComplete(Object response) {
            if (response == null) {
                ToastManager.getInstance().show("登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if ((jsonResponse != null) && (jsonResponse.length() == 0)) {
                ToastManager.getInstance().show("登录失败");
                return;
            }
            onQqComplete((JSONObject) response);
        }

        protected void onQqComplete(JSONObject jsonObject) {
        }

        @Override
        public void onError(com.tencent.tauth.UiError uiError) {
            ToastManager.getInstance().show(uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            ToastManager.getInstance().show("取消授权");
            // Cancelling authorization clears the pending flag, so the next QQ click starts again
            // from the session check.
            if (qqLoginPending) {
                qqLoginPending = false;
            }
        }
    }

    // 初始化新浪微博SDK
    private void initWeiboSdk() {
        // 创建授权认证信息
        weiboAuthInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", getString(R.string.kg_weibo_redirect),
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Creating ssoHandler here is what activates the Weibo click and the forwarding in
        // onActivityResult. The stored token is loaded into weiboToken.
        ssoHandler = new SsoHandler(activity, weiboAuthInfo);
        weiboToken = WeiboTokenStore.readAccessToken(activity);
    }

    // 获取新浪微博用户登录信息
    private void fetchWeiboUserInfo(boolean existing) {
        // The formatted string is only logged. The token is masked as "***" and only the expiry
        // date is shown, with a prefix when existing is true.
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(weiboToken.getExpiresTime()));
        String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
        // 仅用于日志输出，不包含真实token
        String message = String.format(format, "***", date);
        if (existing) {
            message = getString(R.string.weibosdk_demo_token_has_existed) + "\n" + message;
        }
        if (Logger.isDebug()) {
            Logger.debug("PhoneLoginFragment", "message = " + message + "uid = " + weiboToken.getUid());
        }
        // The request URL is the resource string followed by the token, then "&uid=" and the uid.
        String getSinaUserInfoAction = getString(R.string.kg_weibo_user_info_url) + weiboToken.getToken() + "&uid=" + weiboToken.getUid();
        // The dialog opened here stays up through doThirdLogin, which is why that call passes
        // false.
        showProgressDialog("");
        UserProtocolController.requestString(getSinaUserInfoAction, "sina", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (Logger.isDebug()) {
                    Logger.debug("PhoneLoginFragment", "getSinaUserInfoAction onResponse = " + response);
                }
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject;
                    try {
                        // openId comes from the token uid, the name from "screen_name" and the
                        // avatar from "avatar_large". The whole reply string is passed as the
                        // token.
                        jsonObject = new JSONObject(response);
                        String openId = weiboToken.getUid();
                        String nickName = jsonObject.optString("screen_name");
                        String userIcon = jsonObject.optString("avatar_large");
                        doThirdLogin("3", openId, nickName, userIcon, response, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(8);
                    }
                } else {
                    // An empty reply is handled the same way as a parse failure or a network
                    // error: message 8.
                    handler.sendEmptyMessage(8);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (Logger.isDebug()) {
                    Logger.debug("PhoneLoginFragment", "onErrorResponse = " + volleyError.getMessage());
                }
                handler.sendEmptyMessage(8);
            }
        });
    }
}
