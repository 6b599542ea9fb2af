/*
 * Signs a user in on one screen, either with a phone number and password or through QQ, Weixin or
 * Weibo authorization. Two text watchers keep phoneValid (exactly 11 characters) and passwordValid
 * (6 to 20 characters) current and use them to enable the login button, and onClick sends each tap
 * to loginByPhone, a third-party flow or another fragment. Network callbacks do not update the
 * screen themselves: they post message codes 1 to 5 to the inherited handler, and handleMessage
 * closes the shared loading dialog and either finishes the activity or reports the failure. QQ and
 * Weibo results arrive through onActivityResult and go to SDK listeners, and both paths end in
 * doThirdLogin. The QQ path also keeps a static qqLoginPending flag between calls.
 */
package com.kg.v1.user.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import com.lanveto.player.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kg.v1.base.BaseFragment;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.common.NetworkState;
import com.kg.v1.eventbus.UserLoginEvent;
import com.kg.v1.log.Logger;
import com.kg.v1.mine.MineBaseActivity;
import com.kg.v1.dialog.DialogUtil;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.user.UserMainActivity;
import com.kg.v1.user.UserSession;
import com.kg.v1.user.WeiboTokenStore;
import com.kg.v1.user.protocol.UserProtocolController;
import com.kg.v1.user.login.utils.LoginHelper;
import com.kg.v1.user.login.utils.PhoneValidator;
import com.kg.v1.user.login.utils.UserInfoSaver;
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
 * Registered as the click listener for every clickable view in initViews, so onClick tells them
 * apart only by view id.
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept across onCreateView calls so the layout is inflated and initViews runs once; a later
     * call returns the same view tree.
     */
    private View rootView;
    /**
     * Set by a cast in onCreateView, so the host activity must be a UserMainActivity or the cast
     * throws ClassCastException.
     */
    private UserMainActivity mainActivity;
    private ImageView backIcon;
    private ImageView closeIcon;
    private EditText phoneInput;
    private TextViewHintView phoneTip;
    private RelativeLayout passwordLayout;
    private EditText passwordInput;
    private TextView findPasswordText;
    private TextViewHintView passwordTip;
    private TextView loginButton;
    private TextView accountLoginTip;
    private ImageView weixinLoginIcon;
    private ImageView qqLoginIcon;
    private ImageView sinaLoginIcon;
    private View clearInputView;
    /**
     * Underline below the phone field; the focus listener changes its drawable level, side margins
     * and height.
     */
    View phoneInputLine;

    private View passwordInputLine;
    private Context appContext;
    private AuthInfo weiboAuthInfo;
    private Oauth2AccessToken weiboToken;
    private SsoHandler weiboSsoHandler;
    private ProgressDialog loadingDialog;
    /**
     * Read from the "ACTION_VIEW_VISIBLE" argument, default true. It shows or hides the back icon
     * and decides whether the account-login tip goes back or opens PhoneLoginFragment2.
     */
    private boolean actionViewVisible = true;
    /**
     * When true, a successful login with the session logged in also opens MineBaseActivity with
     * type 8 before the activity finishes.
     */
    private boolean goAccountMgrNext = false;

    /**
     * Together with passwordValid, this decides whether the login button is enabled and whether a
     * tap on it starts a login.
     */
    private boolean phoneValid;
    private boolean phoneInvalid;
    private boolean passwordValid;
    private boolean passwordInvalid;
    /**
     * Captured from the phone field on find-password and login taps. handleMessage reuses it to
     * prefill RegisterFragment after a failed login.
     */
    private String phoneNumber;

    /**
     * Only afterTextChanged does work. It runs on every edit, including the setText(null) done by
     * the clear button.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneNum = s.toString();
            if (phoneNum.length() > 0) {
                // The floating hint moves up while the field has any text and goes back to its
                // resting place when the field is empty.
                phoneTip.moveToTop();
            } else {
                phoneTip.moveToOrigin();
            }

            // INVISIBLE rather than GONE keeps the clear button's space, so the field does not
            // resize as it appears and disappears.
            clearInputView.setVisibility(phoneNum.length() > 0 ? View.VISIBLE : View.INVISIBLE);

            // phoneInvalid follows the length: it becomes true above 11 characters and false at 11
            // or fewer.
            if (phoneNum.length() > 11) {
                if (!phoneInvalid) {
                    phoneInvalid = true;

                }
            }
            if (phoneNum.length() <= 11) {
                if (phoneInvalid) {
                    phoneInvalid = false;
                }
            }

            // Example: an 11-character entry sets phoneValid and enables the button only if the
            // password already passed. A 10- or 12-character entry clears phoneValid and disables
            // the button only when the password is valid.
            if (phoneNum.length() == 11) {
                phoneValid = true;
                if (passwordValid) {
                    loginButton.setEnabled(true);
                }
            } else {
                phoneValid = false;
                if (passwordValid) {
                    loginButton.setEnabled(false);
                }
            }
        }
    };
    /**
     * The password counterpart of phoneTextWatcher, also acting only in afterTextChanged.
     */
    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phonePwd = s.toString();
            if (phonePwd.length() > 0) {
                passwordTip.moveToTop();
            } else {
                passwordTip.moveToOrigin();
            }

            if (phonePwd.length() < 6) {
                if (passwordInvalid) {
                    passwordInvalid = true;
                }
            }
            if (phonePwd.length() >= 6) {
                if (!passwordInvalid) {
                    passwordInvalid = false;
                }
            }

            // The range is inclusive, from 6 to 20 characters. Example: 5 or 21 characters clears
            // passwordValid and always disables the button, while 8 characters enables it only if
            // phoneValid is also set.
            if (phonePwd.length() >= 6 && phonePwd.length() <= 20) {
                passwordValid = true;
                if (phoneValid) {
                    loginButton.setEnabled(true);
                }
            } else {
                passwordValid = false;
                loginButton.setEnabled(false);
            }
        }
    };

    /**
     * SDK setup runs on every call, but inflation, argument reading and view setup run only while
     * rootView is still null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getContext();
        mainActivity = (UserMainActivity) getActivity();

        if (ImageOptions.isQqLoginEnabled()) {
            // tencentAuth is created only when QQ login is enabled. initViews shows the QQ icon
            // and registers its click only under the same check, so the QQ click path runs with
            // this instance set.
            tencentAuth = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", appContext);
        }

        if (ImageOptions.isWeiboLoginEnabled()) {

            // Without Weibo login, weiboSsoHandler stays null. The Weibo click and
            // onActivityResult both check for that.
            initWeibo();
        }

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kg_v1_user_account_login_fragment, container, false);
            Bundle argument = getArguments();
            if (argument != null) {
                // Arguments are read only on first inflation, so a reused rootView keeps the
                // values it was built with.
                actionViewVisible = argument.getBoolean("ACTION_VIEW_VISIBLE", true);
                goAccountMgrNext = argument.getBoolean("ACTION_GO_ACCOUNT_MGR_NEXT", false);
            }
            initViews();
        }

        return rootView;
    }

    /**
     * Looks up every view, then shows each third-party icon and registers its click only when its
     * option is on. It also attaches the two text watchers and the focus listeners.
     */
    private void initViews() {
        backIcon = (ImageView) rootView.findViewById(R.id.icon_action_back);
        closeIcon = (ImageView) rootView.findViewById(R.id.icon_action_close);
        phoneInput = (EditText) rootView.findViewById(R.id.account_num_input_et);
        phoneTip = (TextViewHintView) rootView.findViewById(R.id.user_phone_tip);
        passwordLayout = (RelativeLayout) rootView.findViewById(R.id.phone_password_layout);
        passwordInput = (EditText) rootView.findViewById(R.id.account_password_input_et);
        findPasswordText = (TextView) rootView.findViewById(R.id.account_find_password);
        passwordTip = (TextViewHintView) rootView.findViewById(R.id.user_phone_password_tip);
        loginButton = (TextView) rootView.findViewById(R.id.user_phone_login_tx);
        accountLoginTip = (TextView) rootView.findViewById(R.id.user_phone_account_login_tip);

        weixinLoginIcon = (ImageView) rootView.findViewById(R.id.third_login_weixin);
        qqLoginIcon = (ImageView) rootView.findViewById(R.id.third_login_qq);
        sinaLoginIcon = (ImageView) rootView.findViewById(R.id.third_login_sina);
        clearInputView = rootView.findViewById(R.id.clear_input);
        phoneInputLine = rootView.findViewById(R.id.phone_input_line);
        passwordInputLine = rootView.findViewById(R.id.pass_input_line);

        if (ImageOptions.isWeiboLoginEnabled()) {
            sinaLoginIcon.setVisibility(View.VISIBLE);
            sinaLoginIcon.setOnClickListener(this);
        } else {
            sinaLoginIcon.setVisibility(View.GONE);
        }
        if (ImageOptions.isQqLoginEnabled()) {
            qqLoginIcon.setVisibility(View.VISIBLE);
            qqLoginIcon.setOnClickListener(this);
        } else {
            qqLoginIcon.setVisibility(View.GONE);
        }

        if (ImageOptions.isWeixinLoginEnabled()) {
            weixinLoginIcon.setVisibility(View.VISIBLE);
            weixinLoginIcon.setOnClickListener(this);
        } else {
            weixinLoginIcon.setVisibility(View.GONE);
        }

        backIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        clearInputView.setOnClickListener(this);
        findPasswordText.setOnClickListener(this);
        accountLoginTip.setOnClickListener(this);

        // With the back icon hidden, the account-login tip opens PhoneLoginFragment2 instead of
        // going back, as set in onClick.
        backIcon.setVisibility(actionViewVisible ? View.VISIBLE : View.GONE);

        phoneInput.addTextChangedListener(phoneTextWatcher);
        passwordInput.addTextChangedListener(passwordTextWatcher);

        // On focus the underline gets drawable level 6, is enabled, loses its side margins and
        // becomes margin_2 tall. On blur it returns to level 0, margin_45 on each side and
        // margin_1 height. getDimension gives float pixels, which the int cast truncates.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int margin;
                Drawable background = phoneInputLine.getBackground();
                background.setLevel(hasFocus ? 6 : 0);
                phoneInputLine.setEnabled(hasFocus);
                if (hasFocus) {
                    margin = 0;
                } else {
                    margin = (int) getResources().getDimension(R.dimen.margin_45);
                }

                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) phoneInputLine.getLayoutParams();
                lParams.leftMargin = margin;
                lParams.rightMargin = margin;
                lParams.height = (int) (hasFocus ? getResources().getDimension(R.dimen.margin_2) : getResources().getDimension(R.dimen.margin_1));
                phoneInputLine.setLayoutParams(lParams);
            }
        });

        // Same focus styling as the phone field, applied to the password underline.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int margin;
                Drawable background = passwordInputLine.getBackground();
                background.setLevel(hasFocus ? 6 : 0);
                passwordInputLine.setEnabled(hasFocus);
                if (hasFocus) {
                    margin = 0;
                } else {
                    margin = (int) getResources().getDimension(R.dimen.margin_45);
                }

                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) passwordInputLine.getLayoutParams();
                lParams.leftMargin = margin;
                lParams.rightMargin = margin;
                lParams.height = (int) (hasFocus ? getResources().getDimension(R.dimen.margin_2) : getResources().getDimension(R.dimen.margin_1));
                passwordInputLine.setLayoutParams(lParams);
            }
        });
    }

    /**
     * Each branch matches one view id registered in initViews; an unknown id does nothing.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.icon_action_back) {
            // The keyboard is hidden for both fields before leaving, whichever field has focus.
            KeyboardUtils.hideKeyboard(phoneInput);
            KeyboardUtils.hideKeyboard(passwordInput);
            mainActivity.onBackPressed();
        } else if (id == R.id.icon_action_close) {
            KeyboardUtils.hideKeyboard(phoneInput);
            KeyboardUtils.hideKeyboard(passwordInput);
            getActivity().finish();
        } else if (id == R.id.account_find_password) {
            // Clearing focus from both fields puts their underlines back to the resting style
            // before the fragment is replaced.
            phoneInput.clearFocus();
            passwordInput.clearFocus();
            findPasswordText.requestFocus();
            phoneNumber = phoneInput.getText().toString();
            Bundle params = new Bundle();
            params.putString("INPUT_PHONE_NUM", phoneNumber);
            // The current phone text is passed as "INPUT_PHONE_NUM" so the find-password screen
            // can start with it.
            mainActivity.setContentFragment(AccountFindPasswordFragment.class,
                    "account_find_password_fragment", params);
        } else if (id == R.id.user_phone_login_tx) {
            // The login way is reported on every tap, even when the fields do not pass the check
            // below. Phone uses 2, Weixin 3, QQ 4 and Weibo 5.
            StatisticsManager.getInstance().reportLoginWay(2);
            if (passwordValid && phoneValid) {
                phoneInput.clearFocus();
                passwordInput.clearFocus();
                phoneNumber = phoneInput.getText().toString();
                // The password text is read here and passed straight to loginByPhone; it is not
                // kept in a field.
                loginByPhone(phoneNumber, passwordInput.getText().toString());
            }
        } else if (id == R.id.user_phone_account_login_tip) {
            if (actionViewVisible) {
                mainActivity.onBackPressed();
            } else {
                Bundle params = new Bundle();
                params.putBoolean("ACTION_GO_ACCOUNT_MGR_NEXT", goAccountMgrNext);
                mainActivity.setContentFragment(PhoneLoginFragment2.class, "phone_login_fragment", params);
            }
        } else if (id == R.id.third_login_weixin) {
            loginWeixin();
            // Reported after loginWeixin, which may already have called finish on the activity.
            StatisticsManager.getInstance().reportLoginWay(3);
        } else if (id == R.id.third_login_qq) {
            try {
                // With the mobile QQ app detected, loginQq runs; if it is not detected or the
                // check throws, reloginQq runs the server-side login instead.
                if (com.tencent.open.utils.SystemUtils.checkMobileQQ(mainActivity)) {
                    loginQq();
                } else {
                    reloginQq();
                }
            } catch(Exception e) {
                reloginQq();
            }
            StatisticsManager.getInstance().reportLoginWay(4);
        } else if (id == R.id.third_login_sina) {
            StatisticsManager.getInstance().reportLoginWay(5);
            // The result comes back through onActivityResult, which passes it to authorizeCallBack
            // and from there to WeiboLoginListener.
            if (weiboSsoHandler != null) {
                weiboSsoHandler.authorize(new WeiboLoginListener());
            }
        } else if (id == R.id.clear_input) {
            // Emptying the field runs phoneTextWatcher, which hides this button, resets the hint
            // and clears phoneValid.
            phoneInput.setText(null);
        }
    }

    @Override
    public boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected void handleMessage(Message msg) {
        if (!isAdded()) {
            return;
        }
        // Code 1 is a phone login success; the login event was already posted in loginByPhone's
        // callback.
        if (msg.what == 1) {
            dismissLoading();
            phoneInput.clearFocus();
            passwordInput.requestFocus();
            if (goAccountMgrNext && UserSession.getInstance().isLoggedIn()) {
                MineBaseActivity.launchWithType(getContext(), 8);
            }
            KeyboardUtils.reset();
            mainActivity.finish();
        } else if (msg.what == 2) {
            dismissLoading();
            // While connected, the session token is compared with two fixed codes. The first opens
            // a confirm dialog leading to registration, the second shows the session's refresh
            // token text as a toast, and any other value shows the wrong-password message.
            if (!NetworkState.isConnected) {
                ToastManager.getInstance().showText(getString(R.string.kg_common_network_error));
            } else {
                String token = UserSession.getInstance().getToken();
                if ("U0030".equals(token)) {
                    DialogUtil.showConfirmDialog(mainActivity, getString(R.string.kg_user_phone_no_register_tip),
                            getString(R.string.common_dialog_confirm),
                            getString(R.string.common_dialog_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Registration opens with the number from the failed attempt,
                                    // a flag asking it to send a verification code and its back
                                    // icon shown.
                                    Bundle params = new Bundle();
                                    params.putString("INPUT_PHONE_NUM", phoneNumber);
                                    params.putBoolean("send_verify_code", true);
                                    params.putBoolean("ACTION_VIEW_VISIBLE", true);
                                    mainActivity.setContentFragment(RegisterFragment.class, "register_fragment", params);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                } else if ("U0031".equals(token)) {
                    ToastManager.getInstance().showText(UserSession.getInstance().getRefreshToken());
                } else {
                    ToastManager.getInstance().showTextRes(R.string.kg_user_phone_password_error_tip);
                }
            }
        } else if (msg.what == 3) {
            dismissLoading();
            EventBus.getDefault().post(UserLoginEvent.USER_LOGIN);
            if (goAccountMgrNext && UserSession.getInstance().isLoggedIn()) {
                MineBaseActivity.launchWithType(getContext(), 8);
            }
            mainActivity.finish();
        } else if (msg.what == 4) {
            dismissLoading();
        } else if (msg.what == 5) {
            dismissLoading();
        }
    }

    /**
     * Validates again with PhoneValidator even though the watchers already gated the tap. A failed
     * check sets the matching invalid flag and returns before any dialog or request.
     */
    private void loginByPhone(String phoneNumber, String password) {
        if (!PhoneValidator.isValidPhone(phoneNumber)) {
            phoneInvalid = true;
            return;
        }
        if (!PhoneValidator.isValidPassword(password)) {
            passwordInvalid = true;
            return;
        }
        showLoading("");
        UserProtocolController.loginByPassword(phoneNumber, password, "PhoneLoginFragment",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Callbacks can arrive after the fragment is removed; they are then
                        // ignored and no message is sent.
                        if (!isAdded()) {
                            return;
                        }
                        Logger.debug("PhoneLoginFragment", "sendphonePasswordCode onResponse jsonObject = " + jsonObject);
                        // The response is saved first; login counts as successful only when
                        // UserSession reports logged in afterward. A null body or a saved but
                        // logged-out session both lead to code 2.
                        if (jsonObject != null) {
                            UserInfoSaver.save(jsonObject);
                            if (UserSession.getInstance().isLoggedIn()) {
                                EventBus.getDefault().post(UserLoginEvent.USER_LOGIN);
                                handler.sendEmptyMessage(1);

                                StatisticsManager.getInstance().reportLogin();
                                return;
                            }
                        }
                        handler.sendEmptyMessage(2);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!isAdded()) {
                            return;
                        }
                        Logger.debug("PhoneLoginFragment", "sendphonePasswordCode onErrorResponse = " + volleyError.getMessage());
                        handler.sendEmptyMessage(2);
                    }
                });
    }

    /**
     * 弹出加载进度条，显示正在加载
     */
    private ProgressDialog showLoading(String message) {
        // If a dialog is already showing it is returned unchanged, and the message argument is
        // ignored. An empty message falls back to R.string.loading.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new ProgressDialog(mainActivity);
            loadingDialog.setIndeterminate(true);
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.loading);
            }
            loadingDialog.setMessage(message);

            loadingDialog.show();
        }
        return loadingDialog;
    }

    /**
     * 关闭正在加载对话框
     */
    private void dismissLoading() {
        // The field is always cleared, so the next showLoading builds a fresh one. A dialog that
        // is not showing is simply dropped.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    private void loginWeixin() {
        // The same app id is used to create the API object and to register it.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(mainActivity, "YOUR_WEIXIN_APP_ID", false);
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        // A missing app shows a resource message, and an app that does not support the API shows a
        // fixed toast. In both cases the activity stays open.
        if (!wxApi.isWXAppInstalled()) {
            ToastManager.getInstance().showTextRes(R.string.weixin_dialog_msg_no_weixin_app);
        } else if (!wxApi.isWXAppSupportAPI()) {
            Toast.makeText(appContext, "请更新您的微信版本", Toast.LENGTH_LONG).show();
        } else {
            // Sends an authorization request with scope snsapi_userinfo, then saves login type 2
            // and finishes the activity right after sending. This class handles no Weixin reply.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "demoapp";
            wxApi.sendReq(req);
            LoginHelper.saveLoginType(2);

            if (goAccountMgrNext && UserSession.getInstance().isLoggedIn()) {
                MineBaseActivity.launchWithType(getContext(), 8);
            }
            mainActivity.finish();
        }

    }

    /**
     * Created in onCreateView only when QQ login is enabled. Its session validity steers loginQq,
     * reloginQq and fetchQqUserInfo.
     */
    private com.tencent.tauth.Tencent tencentAuth;
    /**
     * Replaced by each fetchQqUserInfo call.
     */
    private com.tencent.connect.UserInfo qqUserInfo;
    /**
     * Static, so the flag is shared by every instance and outlives a recreated fragment. Only
     * reloginQq sets it to true; loginQq, a cancel and reloginQq's second branch clear it. Which
     * calls loginQq and reloginQq make depends on both this flag and tencentAuth.isSessionValid().
     */
    private static boolean qqLoginPending = false;

    /**
     * Hands authorization results back to the QQ and Weibo SDKs, which then call qqLoginListener
     * or WeiboLoginListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("PhoneLoginFragment", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);

        // QQ login request codes
        if (requestCode == 11101 ||
                requestCode == 10102) {
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }

        if (weiboSsoHandler != null) {
            // Every result is passed to the Weibo handler, including the QQ request codes above.
            weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * create login qq
     */
    private void loginQq() {
        // With qqLoginPending set, this path calls logout(mainActivity) before starting authorization
        // again. Otherwise it goes straight to fetching user info.
        if (!tencentAuth.isSessionValid()) {
            // Example: with no valid session the client login starts and the pending flag is
            // cleared. With a valid session and no pending flag, user info is fetched at once.
            tencentAuth.login(this, "all", qqLoginListener);
            qqLoginPending = false;
        } else {
            if (qqLoginPending) {
                tencentAuth.logout(mainActivity);
                tencentAuth.login(this, "all", qqLoginListener);
                qqLoginPending = false;
            } else {
                fetchQqUserInfo();
            }
        }
    }

    /**
     * This mirrors loginQq but starts authorization through loginServerSide(...) and marks it pending.
     */
    private void reloginQq() {
        // Example: two calls in a row with a valid session alternate. The first logs out and
        // starts a server-side login with the flag set, and the second clears the flag and fetches
        // user info.
        if (!tencentAuth.isSessionValid()) {
            tencentAuth.loginServerSide(this, "all", qqLoginListener);
            qqLoginPending = true;
        } else {
            if (!qqLoginPending) {
                tencentAuth.logout(appContext);
                tencentAuth.loginServerSide(this, "all", qqLoginListener);
                qqLoginPending = true;
            } else {
                qqLoginPending = false;
                fetchQqUserInfo();
            }
        }
    }

    /**
     * Called right after a token is saved and straight from the login paths when a session is
     * valid. Its listener ignores errors and cancels, so only a completed request goes on to
     * doThirdLogin.
     */
    final void fetchQqUserInfo() {
        // A missing SDK object, or a false tencentAuth.isSessionValid(), skips the user info request.
        if (tencentAuth == null || !tencentAuth.isSessionValid()) {
            return;
        }
        com.tencent.tauth.IUiListener userInfoListener = new com.tencent.tauth.IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (Logger.isEnabled()) {
                    Logger.debug("PhoneLoginFragment", "onComplete response = " + response);
                }
                JSONObject jsonObject = (JSONObject) response;
                if (jsonObject != null) {
                    // Source "2" becomes login type 3 in doThirdLogin. The open id comes from the
                    // SDK, the nickname and icon from the "nickname" and "figureurl_qq_2" keys,
                    // and the whole JSON goes along as extra info.
                    doThirdLogin("2", tencentAuth.getOpenId(), jsonObject.optString("nickname"),
                            jsonObject.optString("figureurl_qq_2"), jsonObject.toString(), true);
                }
            }

            @Override
            public void onError(com.tencent.tauth.UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        };
        qqUserInfo = new com.tencent.connect.UserInfo(mainActivity, tencentAuth.getQQToken());
        qqUserInfo.getUserInfo(userInfoListener);
    }

    /**
     * Shows a toast for each outcome. On a non-empty JSON result it calls onQqTokenReceived, which
     * does nothing here and is overridden by qqLoginListener.
     */
    class QqLoginListener implements com.tencent.tauth.IUiListener {
        /**
         * onComplete
         */
        @Override
        public void onComplete(Object response) {
            if (response == null) {
                ToastManager.getInstance().showText("登录失败");
                return;
            } else {
                JSONObject jsonResponse = (JSONObject) response;
                // An empty JSON object counts as a failure, like a null response, and does not
                // reach the hook.
                if (jsonResponse != null && jsonResponse.length() == 0) {
                    ToastManager.getInstance().showText("登录失败");
                } else {

                    ToastManager.getInstance().showText("登录成功");
                    onQqTokenReceived((JSONObject) response);
                }
            }

        }

        protected void onQqTokenReceived(JSONObject response) {
        }

        /**
         * onError
         */
        @Override
        public void onError(com.tencent.tauth.UiError uiError) {
            ToastManager.getInstance().showText(uiError.errorDetail);
        }

        /**
         * onCancel
         */
        @Override
        public void onCancel() {
            ToastManager.getInstance().showText("取消授权");
            // A cancel clears the pending flag, so the next reloginQq with a valid session takes
            // the logout and server-side branch again.
            if (qqLoginPending) {
                qqLoginPending = false;
            }
        }
    }

    /**
     * The one listener passed to login, loginServerSide and onActivityResultData. On success it
     * stores the returned token on tencentAuth and then fetches the user's profile.
     */
    com.tencent.tauth.IUiListener qqLoginListener = new QqLoginListener() {
        @Override
        protected void onQqTokenReceived(JSONObject response) {
            saveQqToken(response);
            fetchQqUserInfo();
        }
    };

    /**
     * getString throws when any of the three keys is missing; the exception is caught and the SDK
     * keeps its previous token. The token and open id are applied only when all three values are
     * non-empty.
     */
    public void saveQqToken(JSONObject response) {
        try {
            String access_token = response.getString("access_token");
            String expires_in = response.getString("expires_in");
            String openid = response.getString("openid");
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in) && !TextUtils.isEmpty(openid)) {
                tencentAuth.setAccessToken(access_token, expires_in);
                tencentAuth.setOpenId(openid);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Source "2" (QQ) sets login type 3 and "3" (Weibo) sets login type 4. showLoading is false
     * for Weibo because fetchWeiboUserInfo has already opened the dialog.
     */
    private void doThirdLogin(final String source, String openId, String nickName, final String userIcon, String jsonInfo, boolean showLoading) {
        if (Logger.isEnabled()) {
            Logger.debug("PhoneLoginFragment", "doThirdLogin source = " + source);
            Logger.debug("PhoneLoginFragment", "doThirdLogin openid = " + openId);
            Logger.debug("PhoneLoginFragment", "doThirdLogin nickName = " + nickName);
            Logger.debug("PhoneLoginFragment", "doThirdLogin userIcon = " + userIcon);
        }
        if (showLoading) {
            showLoading("");
        }
        UserProtocolController.thirdLogin(source, openId, nickName, userIcon, jsonInfo, "ThirdLogin",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.debug("PhoneLoginFragment", "doThirdLogin jsonObject = " + jsonObject);
                        UserInfoSaver.save(jsonObject);
                        if ("2".equals(source)) {
                            UserSession.getInstance().setLoginType(3);
                        } else if ("3".equals(source)) {
                            UserSession.getInstance().setLoginType(4);
                        }

                        if (UserSession.getInstance().isLoggedIn()) {
                            // Example: an empty session mobile, or an email equal to the mobile
                            // ignoring case, sends the third-party icon to updateThirdLoginInfo. A
                            // distinct mobile skips the update.
                            if (TextUtils.isEmpty(UserSession.getInstance().getMobile()) || (!TextUtils.isEmpty(UserSession.getInstance().getEmail()) && UserSession.getInstance().getEmail().equalsIgnoreCase(UserSession.getInstance().getMobile()))) {
                                UserProtocolController.updateThirdLoginInfo(ImageOptions.getAppContext(), UserSession.getInstance().getUserId(), userIcon, null);
                            }

                            // Code 3 when the saved session is logged in, code 4 otherwise; a
                            // Volley error also sends code 4.
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendEmptyMessage(4);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        handler.sendEmptyMessage(4);
                    }
                }
        );
    }

    /**
     * Receives the Weibo SSO result through authorizeCallBack.
     */
    class WeiboLoginListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // The parsed token replaces the one loaded in initWeibo and is what fetchWeiboUserInfo
            // reads.
            weiboToken = Oauth2AccessToken.parseAccessToken(values);
            weiboToken.getPhoneNum();
            // A valid session starts the user info request, stores the token and shows a success
            // toast. Otherwise the toast shows the failure text, with the "code" value added when
            // the bundle has one.
            if (weiboToken.isSessionValid()) {
                fetchWeiboUserInfo(false);
                WeiboTokenStore.writeToken(mainActivity, weiboToken);
                ToastManager.getInstance().showTextRes(R.string.weibosdk_demo_toast_auth_success);
            } else {
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                ToastManager.getInstance().showText(message);
            }
        }

        @Override
        public void onCancel() {
            ToastManager.getInstance().showTextRes(R.string.weibosdk_demo_toast_auth_canceled);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastManager.getInstance().showText("Auth exception : " + e.getMessage());
        }
    }

    /**
     * Builds the SSO handler from the app key, the redirect resource and the requested scopes,
     * then loads any stored token into weiboToken.
     */
    private void initWeibo() {
        weiboAuthInfo = new AuthInfo(mainActivity, "YOUR_WEIBO_APP_KEY",
                getString(R.string.kg_weibo_redirect),
                "email,direct_messages_read,direct_messages_write," +
                        "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                        "follow_app_official_microblog,invitation_write");
        weiboSsoHandler = new SsoHandler(mainActivity, weiboAuthInfo);
        weiboToken = WeiboTokenStore.readToken(mainActivity);
    }

    /**
     * The formatted token-and-expiry message is only logged. hasExisted adds a prefix line to that
     * log text.
     */
    private void fetchWeiboUserInfo(boolean hasExisted) {
        // SimpleDateFormat uses the default locale and time zone, so the logged expiry follows
        // device settings.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String date = format.format(new Date(weiboToken.getExpiresTime()));
        String message = String.format(getString(R.string.weibosdk_demo_token_to_string_format_1), weiboToken.getToken(), date);

        if (hasExisted) {
            message = getString(R.string.weibosdk_demo_token_has_existed) + "\n" + message;
        }
        if (Logger.isEnabled()) {
            Logger.debug("PhoneLoginFragment", "message = " + message + "uid = " + weiboToken.getUid());
        }
        final String token = weiboToken.getToken();
        final String uid = weiboToken.getUid();

        // This dialog stays open through doThirdLogin, which is why that call passes showLoading
        // as false.
        showLoading("");
        // The resource string is followed directly by the token, then "&uid=" and the uid.
        String url = getString(R.string.kg_weibo_user_info_url) + token + "&uid=" + uid;
        UserProtocolController.requestString(url, "sina",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (Logger.isEnabled()) {
                            Logger.debug("PhoneLoginFragment", "getSinaUserInfoAction onResponse = " + response);
                        }
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                // The uid, "screen_name" and "avatar_large" become the open id,
                                // nickname and icon. The raw response goes along as extra info.
                                JSONObject jsonObject = new JSONObject(response);
                                String openId = weiboToken.getUid();
                                String nickName = jsonObject.optString("screen_name");
                                String userIcon = jsonObject.optString("avatar_large");
                                doThirdLogin("3", openId, nickName, userIcon, response, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON, an empty body or a network error all send code
                                // 5, which only closes the dialog.
                                handler.sendEmptyMessage(5);
                            }
                        } else {
                            handler.sendEmptyMessage(5);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (Logger.isEnabled()) {
                            Logger.debug("PhoneLoginFragment", "onErrorResponse = " + volleyError.getMessage());
                        }
                        handler.sendEmptyMessage(5);
                    }
                });
    }
}
