/*
 * Shows a login screen styled as an inset dialog that offers phone-number login with an SMS code,
 * plus QQ, WeChat and Weibo sign-in. The phone flow runs in two steps: the confirm button first
 * validates the number and requests a code, then, once the server accepts, setPhoneMode(false)
 * switches the same views to code entry and a 60-second resend countdown starts. Every network
 * callback only posts a message code to MainHandler, which forwards it to handleMessage2 unless
 * the activity is already destroyed, so UI changes and progress-dialog dismissal happen in one
 * place. QQ and Weibo each fetch a profile after authorization and then call doThirdLogin with
 * source "2" or "3". A successful login posts UserLoginEvent.USER_LOGIN, sets result code 4 and
 * finishes.
 */
package com.kg.v1.user.login.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveto.player.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kg.v1.base.BaseActivity;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.common.NetworkState;
import com.kg.v1.eventbus.UserLoginEvent;
import com.kg.v1.dialog.DialogUtil;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.log.Logger;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.user.WeiboTokenStore;
import com.kg.v1.user.UserSession;
import com.kg.v1.user.protocol.UserProtocolController;
import com.kg.v1.util.DensityUtils2;
import com.kg.v1.util.KeyboardUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.SystemUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every clickable view in the layout and dispatches on the view id, so any new
 * button must be both registered in onCreate and added to that id chain.
 */
public class UserCommonDialogActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "UserCommonDialogActivity";

    private ImageView backButton;
    private ImageView closeButton;
    private TextView titleText;
    private TextView confirmButton;

    private LinearLayout phoneLayout;
    private EditText phoneInput;
    View phoneLine;
    TextView zoneCodeText;

    private RelativeLayout verifyLayout;
    private EditText verifyInput;
    private View verifyLine;
    private TextView sendVerifyButton;
    private TextView registerText;


    private RelativeLayout otherLoginLayout;
    private ImageView qqLoginButton;
    private ImageView wechatLoginButton;
    private ImageView weiboLoginButton;
    private ImageView phoneLoginButton;


    /**
     * Written only by setPhoneMode; onClick reads it to decide whether confirm requests a code or
     * submits the login.
     */
    private boolean phoneMode = true;//当前是输入手机还是输入 校验码
    /**
     * Captured from phoneInput when confirm is pressed in phone mode, then reused for resending,
     * for the verify-step hint text and for the login call; later edits to phoneInput are not seen
     * until confirm is pressed again in phone mode.
     */
    private String phoneNumber;
    private Tencent tencentApi;
    /**
     * Static, so it outlives this activity. Server-side QQ login sets it to true and client login
     * sets it to false; loginQq and loginQqOther compare it against the current mode to decide
     * whether an existing Tencent session can be reused or must be logged out first.
     */
    private static boolean qqAuthPending = false;
    private UserInfo qqUserInfo;


    /**
     * Cleared before each code request and filled with the server's "msg" only when the reply code
     * is "U0022"; the failure toast shows it in place of the generic text.
     */
    private String serverMessage;
    /**
     * Created in onCreate before any request can be sent, because every network callback depends
     * on it to deliver its result.
     */
    private Handler handler;
    private ProgressDialog progressDialog;

    /**
     * Set by the text watchers on every edit. verifyValid also requires phoneValid, so it is true
     * only when both fields had the right length at the last code-field edit.
     */
    private boolean phoneValid;
    private boolean verifyValid;

    /**
     * These flags limit the shake to once per overflow: they turn on when a field goes over its
     * length limit or fails validation, and turn off again when the length drops back within the
     * limit.
     */
    private boolean phoneErrorShown;
    private boolean verifyErrorShown;

    /**
     * Seconds left before the resend button is re-enabled; the counting message lowers it by one
     * on each tick.
     */
    private int countdown = 0;
    /**
     * Time in milliseconds of the last code request. Starting at 0 means the first request always
     * passes the 60-second check.
     */
    private long lastSendTime = 0;


    /**
     * Read from the intent and passed on to LoginHelper when the user switches to the full phone
     * login.
     */
    private boolean goAccountMgrNext = false;
    /**
     * Set in onDestroy and checked by MainHandler so that delayed messages arriving after
     * destruction do not touch views.
     */
    private boolean destroyed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The padding is a fraction of the screen size. For example, a 1080x1920 screen gives
        // 1080*0.07=75.6, truncated to 75 px on each side, and 1920*0.12=230.4, truncated to 230
        // px at the top and bottom.
        int hPadding = (int) (DensityUtils2.getScreenWidth(this) * 0.07);
        int vPadding = (int) (DensityUtils2.getScreenHeight(this) * 0.12);
        // Padding the decor view shrinks the content area inside the window, so the activity
        // appears as a floating dialog.
        getWindow().getDecorView().setPadding(hPadding, vPadding, hPadding, vPadding);
        destroyed = false;
        goAccountMgrNext = getIntent().getBooleanExtra("ACTION_GO_ACCOUNT_MGR_NEXT", false);
        // tencentApi stays null when QQ login is disabled. The QQ methods dereference it without
        // checking, and they are reached from a click only because the QQ button gets its listener
        // only in the enabled branch below.
        if (ImageOptions.isQqLoginEnabled()) {
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        handler = new MainHandler(this);

        // When Weibo is disabled, weiboSsoHandler stays null; onActivityResult and the Weibo click
        // both check for null before using it.
        if (ImageOptions.isWeiboLoginEnabled()) {
            initWeibo();
        }

        setContentView(R.layout.kg_user_phone_quickly_login_dialog);
        backButton = findViewById(R.id.im_back);
        closeButton = findViewById(R.id.im_close);
        titleText = findViewById(R.id.dialog_phone_titleTx);
        confirmButton = findViewById(R.id.common_dialog_confirmTx);

        phoneLayout = findViewById(R.id.dialog_phone_num_layout);
        phoneInput = findViewById(R.id.dialog_phone_num_input_et);
        phoneLine = findViewById(R.id.dialog_phone_num_input_et_line);

        verifyLayout = findViewById(R.id.dialog_phone_verify_layout);
        verifyInput = findViewById(R.id.dialog_phone_verify_input_et);
        sendVerifyButton = findViewById(R.id.dialog_phone_send_verify);
        registerText = findViewById(R.id.dialog_phone_register_tx);
        verifyLine = findViewById(R.id.dialog_verify_num_input_et_line);

        otherLoginLayout = findViewById(R.id.dialog_other_login);
        qqLoginButton = findViewById(R.id.dialog_login_qq);
        wechatLoginButton = findViewById(R.id.dialog_login_wechat);
        weiboLoginButton = findViewById(R.id.dialog_login_weibo);
        phoneLoginButton = findViewById(R.id.dialog_login_phone);
        zoneCodeText = findViewById(R.id.zoneCode);

        // Each third-party button is shown and given a click listener only when its platform is
        // enabled; hidden buttons get no listener at all.
        if (ImageOptions.isWeiboLoginEnabled()) {
            weiboLoginButton.setVisibility(View.VISIBLE);
            weiboLoginButton.setOnClickListener(this);
        } else {
            weiboLoginButton.setVisibility(View.GONE);
        }
        if (ImageOptions.isQqLoginEnabled()) {
            qqLoginButton.setVisibility(View.VISIBLE);
            qqLoginButton.setOnClickListener(this);
        } else {
            qqLoginButton.setVisibility(View.GONE);
        }
        if (ImageOptions.isWechatLoginEnabled()) {
            wechatLoginButton.setVisibility(View.VISIBLE);
            wechatLoginButton.setOnClickListener(this);
        } else {
            wechatLoginButton.setVisibility(View.GONE);
        }

        // This call needs every view above already looked up. It leaves confirm disabled, because
        // phoneValid is still false at this point.
        setPhoneMode(true);
        confirmButton.setOnClickListener(this);
        sendVerifyButton.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);


        phoneInput.addTextChangedListener(phoneWatcher);
        verifyInput.addTextChangedListener(verifyWatcher);

        // On focus, the underline gets drawable level 6, loses its side margins and becomes
        // margin_2 tall. Without focus it returns to level 0, gains margin_10 on both sides and
        // shrinks to margin_1. The zone code label is enabled only while the phone field has
        // focus.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                zoneCodeText.setEnabled(hasFocus);
                phoneLine.getBackground().setLevel(hasFocus ? 0x6 : 0);
                int margin = hasFocus ? 0 : (int) getResources().getDimension(R.dimen.margin_10);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) phoneLine.getLayoutParams();
                params.leftMargin = margin;
                params.rightMargin = margin;
                params.height = (int) (hasFocus ? getResources().getDimension(R.dimen.margin_2) :
                        getResources().getDimension(R.dimen.margin_1));
                phoneLine.setLayoutParams(params);
            }
        });
        // Same underline styling as the phone field, applied to the code field's line, which has
        // no zone label.
        verifyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                verifyLine.getBackground().setLevel(hasFocus ? 0x6 : 0);
                int margin = hasFocus ? 0 : (int) getResources().getDimension(R.dimen.margin_10);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) verifyLine.getLayoutParams();
                params.leftMargin = margin;
                params.rightMargin = margin;
                params.height =   (int) (hasFocus ? getResources().getDimension(R.dimen.margin_2) : getResources().getDimension(R.dimen.margin_1));
                verifyLine.setLayoutParams(params);
            }
        });
    }


    //监听输入电话
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Length is counted in characters. For example, typing a 12th digit shakes the line
            // once; deleting back to 11 clears the flag and enables confirm, and at 10 characters
            // confirm is disabled again.
            String phone = s.toString();
            if (phone.length() > 11 && !phoneErrorShown) {
                phoneErrorShown = true;
                shakeView(phoneLine);
            }
            if (phone.length() <= 11 && phoneErrorShown) {
                phoneErrorShown = false;
            }
            // Both watchers write the confirm button's enabled state, so whichever field was
            // edited last decides it until setPhoneMode recomputes it from the stored flag.
            phoneValid = phone.length() == 11;
            confirmButton.setEnabled(phoneValid);
        }
    };

    //监听 校验码 输入框
    private TextWatcher verifyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String verify = s.toString();

            // A code longer than 4 characters shakes once. For example, "12345" shakes, and
            // deleting back to "1234" clears the flag and enables confirm, provided phoneValid is
            // true.
            if (verify.length() > 4 && !verifyErrorShown) {
                verifyErrorShown = true;
                shakeView(verifyLine);
            }

            if (verify.length() <= 4 && verifyErrorShown) {
                verifyErrorShown = false;
            }

            verifyValid = (verify.length() == 4) && phoneValid;
            confirmButton.setEnabled(verifyValid);
        }
    };

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        if (requestCode == 11101
                || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        if (weiboSsoHandler != null) {
            weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removing all handler messages stops the pending countdown ticks. Dismissing the dialog
        // keeps it from staying attached to a finished window.
        super.onDestroy();
        destroyed = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that no exit animation plays when the dialog closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_dialog_confirmTx) {
            // In phone mode, confirm stores the current text and requests a code. In verify mode,
            // it logs in with the stored number, but only when both flags are still valid.
            if (phoneMode) {
                phoneNumber = phoneInput.getText().toString();
                requestVerifyCode();
            } else if (verifyValid && phoneValid) {
                loginWithPhone(phoneNumber, verifyInput.getText().toString());
            }
        } else if (id == R.id.im_back) {
            // Returns to the phone step without stopping the countdown, so the resend button may
            // still be disabled when the user comes back.
            KeyboardUtils.hideKeyboard(phoneInput);
            setPhoneMode(true);
        } else if (id == R.id.im_close) {
            finish();
        } else if (id == R.id.dialog_login_phone) {
            // Hands off to LoginHelper with mode 2, forwards goAccountMgrNext, and closes this
            // dialog.
            LoginHelper.startLogin(UserCommonDialogActivity.this, 2, false, goAccountMgrNext);
            finish();
        } else if (id == R.id.dialog_phone_send_verify) {
            // Resends to the stored phoneNumber, not the current field text, and is still subject
            // to the 60-second limit in sendVerifyCode.
            requestVerifyCode();
        } else if (id == R.id.dialog_login_qq) {
            // Uses client login when SystemUtils reports mobile QQ; if it reports otherwise or the
            // check throws, server-side login is used. The login way is reported whichever branch
            // runs.
            try {
                if (SystemUtils.checkMobileQQ(this)) {
                    loginQq();
                } else {
                    loginQqOther();
                }
            } catch (Exception e) {
                loginQqOther();
            }
            StatisticsManager.getInstance().reportLoginWay(4);
        } else if (id == R.id.dialog_login_wechat) {
            startWeixinLogin();
            StatisticsManager.getInstance().reportLoginWay(3);
        } else if (id == R.id.dialog_login_weibo) {
            if (weiboSsoHandler != null) {
                weiboSsoHandler.authorize(new WeiboLoginListener());
            }
            StatisticsManager.getInstance().reportLoginWay(5);
        }
    }


    //启动微信登录
    private void startWeixinLogin() {
        // Sends a SendAuth request with the userinfo scope after checking that WeChat is installed
        // and supports the API. No callback in this activity receives the reply: it sets result 4
        // and finishes right after sending.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        if (!api.isWXAppInstalled()) {
            ToastManager.getInstance().show(R.string.weixin_dialog_msg_no_weixin_app);
            return;
        }
        if (!api.isWXAppSupportAPI()) {
            Toast.makeText(this, "请更新您的微信版本", Toast.LENGTH_LONG).show();
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "demoapp";
        api.sendReq(req);
        setResult(4);
        this.finish();
    }

    /**
     * The base class rejects null or empty replies with a toast. On success, the token is stored
     * first so that isSessionValid is true when fetchQqUserInfo checks it right after.
     */
    IUiListener qqListener = new QqLoginListener() {
        @Override
        protected void onQqComplete(JSONObject values) {
            if (Logger.isDebug()) {
                Logger.debug(TAG, "loginListener doComplete");
            }
            saveQqToken(values);
            fetchQqUserInfo();
        }
    };

    /**
     * Does nothing when there is no valid Tencent session, and no progress dialog is shown then.
     * On success, the nickname, the figureurl_qq_2 icon and the whole profile JSON are passed to
     * doThirdLogin with source "2" and a progress dialog. Cancel and error are ignored; since the
     * dialog only appears inside doThirdLogin, none is left open in those cases.
     */
    final void fetchQqUserInfo() {
        if (tencentApi != null && tencentApi.isSessionValid()) {
            IUiListener userInfoListener = new IUiListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onComplete(Object response) {
                    if (Logger.isDebug()) {
                        Logger.debug(TAG, "onComplete response = " + response);
                    }
                    JSONObject jsonObject = (JSONObject) response;
                    if (null != jsonObject) {
                        String openId = tencentApi.getOpenId();
                        String nickName = jsonObject.optString("nickname");
                        String userIconUrl = jsonObject.optString("figureurl_qq_2");
                        doThirdLogin("2", openId, nickName, userIconUrl, jsonObject.toString(), true);
                    }
                }
            };
            // The UserInfo is built from the token stored by saveQqToken and kept in a field while
            // the profile request is pending.
            qqUserInfo = new UserInfo(this, tencentApi.getQQToken());
            qqUserInfo.getUserInfo(userInfoListener);
        }
    }

    /**
     * getString throws when a key is missing; the catch then leaves the Tencent session unchanged.
     * The token and openid are applied only when all three values are non-empty.
     */
    public void saveQqToken(JSONObject values) {
        try {
            String token = values.getString("access_token");
            String expires = values.getString("expires_in");
            String openId = values.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencentApi.setAccessToken(token, expires);
                tencentApi.setOpenId(openId);
            }
        } catch (Exception api) {
        }
    }

    /**
     * Client-side QQ login. With no session, it logs in and clears the pending flag. With a
     * session left from a server-side login (flag true), it logs out and logs in again. With a
     * client-side session, it reuses it and fetches the profile directly.
     */
    private void loginQq() {
        if (!tencentApi.isSessionValid()) {
            tencentApi.login(UserCommonDialogActivity.this, "all", qqListener);
            qqAuthPending = false;
        } else {
            if (qqAuthPending) {
                tencentApi.logout(UserCommonDialogActivity.this);
                tencentApi.login(UserCommonDialogActivity.this, "all", qqListener);
                qqAuthPending = false;
            } else {
                fetchQqUserInfo();
            }
        }
    }

    /**
     * Mirror of loginQq for server-side login. For example, with no session it calls
     * loginServerSide and sets the flag to true. A later server-side tap with that session still
     * valid finds the flag true, clears it and fetches the profile. A tap after a client login
     * finds the flag false, logs out and logs in server-side again.
     */
    private void loginQqOther() {
        if (!tencentApi.isSessionValid()) {
            tencentApi.loginServerSide(UserCommonDialogActivity.this, "all", qqListener);
            qqAuthPending = true;
        } else {
            if (!qqAuthPending) {
                tencentApi.logout(UserCommonDialogActivity.this);
                tencentApi.loginServerSide(UserCommonDialogActivity.this, "all", qqListener);
                qqAuthPending = true;
            } else {
                qqAuthPending = false;
                fetchQqUserInfo();
            }
        }
    }

    /**
     * Source "2" (QQ) sets login type 3 and "3" (Weibo) sets login type 4. pg controls whether
     * this method opens the progress dialog; Weibo passes false because fetchWeiboUserInfo has
     * already opened one. Both failure messages only dismiss the dialog.
     */
    private void doThirdLogin(final String source, String openId, final String nickName,
                              final String userIcon, String accessToken, boolean pg) {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "doThirdLogin source = " + source);
            Logger.debug(TAG, "doThirdLogin openid = " + openId);
            Logger.debug(TAG, "doThirdLogin nickName = " + nickName);
            Logger.debug(TAG, "doThirdLogin userIcon = " + userIcon);
        }
        if (pg) {
            showProgress("");
        }
        UserProtocolController.thirdLogin(source, openId, nickName, userIcon, accessToken,
                "ThirdLogin", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.debug(TAG, "doThirdLogin jsonObject = " + jsonObject);
                        UserInfoSaver.save(jsonObject);
                        if ("2".equals(source)) {
                            UserSession.getInstance().setLoginType(3);
                        } else if ("3".equals(source)) {
                            UserSession.getInstance().setLoginType(4);
                        }

                        if (UserSession.getInstance().isLoggedIn()) {
                            // The icon is pushed to the server when the session has no mobile, or
                            // when a non-empty email equals the mobile ignoring case. For example,
                            // mobile "" triggers the update, and email "A1" with mobile "a1" also
                            // does.
                            if (TextUtils.isEmpty(UserSession.getInstance().getMobile()) ||
                                    (!TextUtils.isEmpty(UserSession.getInstance().getEmail()) && UserSession.getInstance().getEmail().equalsIgnoreCase(UserSession.getInstance().getMobile()))) {
                                UserProtocolController.updateThirdLoginInfo(ImageOptions.getAppContext(), UserSession.getInstance().getUserId(), userIcon, null);
                            }
                            //直接登录成功了
                            handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(MSG_THIRD_LOGIN_FAILED);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        handler.sendEmptyMessage(MSG_THIRD_LOGIN_FAILED);
                    }
                });
    }

    /**
     * weiboToken starts as the stored token from initWeibo and is replaced on every completed
     * authorization; fetchWeiboUserInfo reads it.
     */
    private AuthInfo weiboAuthInfo;
    private Oauth2AccessToken weiboToken;
    private SsoHandler weiboSsoHandler;

    /**
     * The scope is one comma-joined string of permissions, and the redirect comes from a string
     * resource. The SsoHandler built here serves both the click in onClick and the result in
     * onActivityResult.
     */
    private void initWeibo() {
        // 创建授权认证信息
        weiboAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                getString(R.string.kg_weibo_redirect),
                "email," +
                        "direct_messages_read," +
                        "direct_messages_write," +
                        "friendships_groups_read,"
                        +
                        "friendships_groups_write," +
                        "statuses_to_me_read," +
                        "follow_app_official_microblog,"
                        +
                        "invitation_write"
        );

        weiboSsoHandler = new SsoHandler(this, weiboAuthInfo);

        // 获取上一次Token
        weiboToken = WeiboTokenStore.read(this);
    }

    class WeiboLoginListener implements WeiboAuthListener {

        @Override
        public void onWeiboException(WeiboException e) {
            ToastManager.getInstance().show("Auth exception : " + e.getMessage());
        }

        @Override
        public void onComplete(Bundle values) {
            // A valid token triggers the profile fetch and is saved for later launches. An invalid
            // one shows the failure toast, with the returned "code" appended when present.
            weiboToken = Oauth2AccessToken.parseAccessToken(values);
            weiboToken.getPhoneNum();
            if (weiboToken.isSessionValid()) {
                fetchWeiboUserInfo(false);
                WeiboTokenStore.save(UserCommonDialogActivity.this, weiboToken);
                ToastManager.getInstance().show(R.string.weibosdk_demo_toast_auth_success);
            } else {
                String code = values.getString("code");
                String message = getResources().getString(R.string.weibosdk_demo_toast_auth_failed);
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
    }

    /**
     * The token is appended directly to the URL from the resource, followed by "&uid=" and the
     * uid. For example, token "abc" and uid "123" produce the resource URL + "abc&uid=123". The
     * progress dialog opened here is closed by doThirdLogin's messages or by the Weibo failure
     * message.
     */
    private void fetchWeiboUserInfo(boolean isSaved) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String date = format.format(new java.util.Date(weiboToken.getExpiresTime()));
        String message = String.format(
                getResources().getString(R.string.weibosdk_demo_token_to_string_format_1),
                weiboToken.getToken(), date);

        if (isSaved) {
            message = getResources().getString(R.string.weibosdk_demo_token_has_existed) + "\n" +
                    message;
        }

        if (Logger.isDebug()) {
            Logger.debug(TAG, "uid = " + weiboToken.getUid());
        }
        String token = weiboToken.getToken();
        String uid = weiboToken.getUid();
        showProgress("");
        UserProtocolController.requestString(getString(R.string.kg_weibo_user_info_url)
                + token + "&uid=" + uid, "sina", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (Logger.isDebug()) {
                    Logger.debug(TAG, "getSinaUserInfoAction onResponse = " + response);
                }
                // An empty response or a parse failure dismisses the progress dialog through
                // MSG_REQUEST_WEIBO_USER_INFO_FAILED.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String openId = weiboToken.getUid();
                        String nickName = jsonObject.optString("screen_name");
                        String userIcon = jsonObject.optString("avatar_large");
                        doThirdLogin("3", openId, nickName, userIcon, response, false);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        handler.sendEmptyMessage(MSG_REQUEST_WEIBO_USER_INFO_FAILED);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_REQUEST_WEIBO_USER_INFO_FAILED);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (Logger.isDebug()) {
                    Logger.debug(TAG, "onErrorResponse = " + volleyError.getMessage());
                }
                handler.sendEmptyMessage(MSG_REQUEST_WEIBO_USER_INFO_FAILED);
            }
        });

    }


    //切换手机号输入页与验证码输入页
    private void setPhoneMode(boolean isPhoneMode) {
        // The field that becomes hidden loses focus so its underline returns to the unfocused
        // style. Confirm's enabled state is taken from the flag that belongs to the step now
        // shown.
        this.phoneMode = isPhoneMode;
        if (isPhoneMode) {
            verifyInput.clearFocus();
            titleText.setText(R.string.kg_user_account_to_phone_tip);
            confirmButton.setText(R.string.kg_user_phone_dialog_verify);
            confirmButton.setEnabled(phoneValid);
        } else {
            phoneInput.clearFocus();
            titleText.setText(R.string.kg_user_phone_dialog_verify_phone_tip);
            confirmButton.setText(R.string.kg_user_phone_dialog_verify_login);
            registerText.setText(getString(R.string.kg_user_phone_dialog_send_verify_tip, phoneNumber));
            confirmButton.setEnabled(verifyValid);
        }

        // Visibility is swapped in pairs: the third-party row and the phone field appear only in
        // phone mode, while the back button and the code field appear only in verify mode.
        otherLoginLayout.setVisibility(isPhoneMode ? View.VISIBLE : View.GONE);
        backButton.setVisibility(isPhoneMode ? View.GONE : View.VISIBLE);
        phoneLine.setVisibility(isPhoneMode ? View.VISIBLE : View.GONE);
        verifyLine.setVisibility(isPhoneMode ? View.GONE : View.VISIBLE);
        phoneLayout.setVisibility(isPhoneMode ? View.VISIBLE : View.GONE);
        verifyLayout.setVisibility(isPhoneMode ? View.GONE : View.VISIBLE);

    }


    private void shakeView(View view) {
        // The underline is enabled before the shake animation from R.anim.shake starts.
        view.setEnabled(true);
        Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
        view.startAnimation(shakeAnim);
    }


    //手机号点击了发送验证码
    private void requestVerifyCode() {
        Logger.debug(TAG, "phone : " + phoneNumber);
        // Validation uses PhoneValidator, which is stricter than the 11-character check in the
        // watcher. An invalid number shakes the line only if that error is not already showing.
        if (PhoneValidator.isValidPhone(phoneNumber)) {
            sendVerifyCode(phoneNumber);
        } else {
            if (!phoneErrorShown) {
                phoneErrorShown = true;
                shakeView(phoneLine);
            }
        }
    }

    /**
     * Passed as the Volley request tag for the code request.
     */
    private static final String TAG_SEND_PHONE_CAPTCHA = "UserCommonDialogActivity";

    //发送校验码给手机
    private void sendVerifyCode(String phone) {
        //限制发送频率
        if (System.currentTimeMillis() - lastSendTime < 60000) {
            ToastManager.getInstance().show(R.string.kg_user_phone_captcha_send_multiple_tip);
        } else {
            lastSendTime = System.currentTimeMillis();
            serverMessage = null;
            showProgress(getString(R.string.kg_user_phone_captcha_send_tip));
            UserProtocolController.sendPhoneVerifyCode(phone, TAG_SEND_PHONE_CAPTCHA, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Logger.debug(TAG_SEND_PHONE_CAPTCHA, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                    if (jsonObject != null) {
                        // Success needs code "A0000", msg "ok" and data.ret equal to 1. Any other
                        // reply, including a null one, falls through to the failure message.
                        if ("A0000".equals(jsonObject.optString("code"))
                                && "ok".equals(jsonObject.optString("msg"))) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            if (dataObject != null) {
                                boolean ret = dataObject.optInt("ret") == 1;
                                if (ret) {
                                    handler.sendEmptyMessage(MSG_PHONE_VERIFY_CODE_SUCCESS);
                                    return;
                                }
                            }
                        }
                        if ("U0022".equals(jsonObject.optString("code"))) {
                            serverMessage = jsonObject.optString("msg");
                        }
                    }
                    handler.sendEmptyMessage(MSG_PHONE_VERIFY_CODE_FAILED);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Logger.debug(TAG_SEND_PHONE_CAPTCHA, "sendPhoneVerifyCode onErrorResponse = " + volleyError.getMessage());
                    handler.sendEmptyMessage(MSG_PHONE_VERIFY_CODE_FAILED);
                }
            });
        }
    }

    private static final String TAG_SEND_VERIFY_CODE_LOGIN = "UserCommonDialogActivity";

    //使用验证码登录
    private void loginWithPhone(String mobile, String verifyCode) {
        // Both values are checked again before sending, because confirm can be enabled by length
        // alone; a failure shakes the matching line.
        if (!PhoneValidator.isValidPhone(mobile)) {
            phoneErrorShown = true;
            shakeView(phoneLine);
        } else if (!PhoneValidator.isValidVerifyCode(verifyCode)) {
            verifyErrorShown = true;
            shakeView(verifyLine);

        } else {
            showProgress("");
            UserProtocolController.loginWithPhone(mobile, verifyCode, TAG_SEND_VERIFY_CODE_LOGIN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Logger.debug(TAG_SEND_VERIFY_CODE_LOGIN, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                    if (jsonObject != null) {
                        UserInfoSaver.save(jsonObject);
                        if (UserSession.getInstance().isLoggedIn()) {
                            // The login event is posted here rather than in
                            // MSG_LOGIN_FORCE_EDITOR. Third-party logins post it instead in
                            // MSG_LOGIN_SUCCESS.
                            EventBus.getDefault().post(UserLoginEvent.USER_LOGIN);
                            handler.sendEmptyMessage(MSG_LOGIN_FORCE_EDITOR);
                            return;
                        }
                    }
                    handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Logger.debug(TAG_SEND_VERIFY_CODE_LOGIN, "sendPhoneVerifyCode onErrorResponse = " + volleyError.getMessage());
                    handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                }
            });
        }
    }

    //的确定void handleMessage(Message msg) 方法中的东西
    private void handleMessage2(Message msg) {
        // Runs on the thread of the handler created in onCreate, and only through MainHandler
        // after the destroyed check.
        switch (msg.what) {
            case MSG_PHONE_VERIFY_CODE_SUCCESS:
                dismissProgress();
                // After a successful send, the countdown restarts at 60 and ticks every 1000 ms.
                // The view switches to code entry and resend stays disabled until the count
                // reaches zero.
                countdown = 60;
                handler.sendEmptyMessageDelayed(MSG_PHONE_VERIFY_CODE_COUNTING, 1000);
                setPhoneMode(false);
                sendVerifyButton.setEnabled(false);
                break;
            case MSG_PHONE_VERIFY_CODE_FAILED:
                dismissProgress();
                // A failed send also starts a countdown, from 59, and shows the number in
                // parentheses. The toast is the network error when offline, otherwise the server
                // message or the generic failure text.
                countdown = 59;
                sendVerifyButton.setText(getString(R.string.kg_user_register_send_verify) + "(" + countdown + ")");
                handler.sendEmptyMessageDelayed(MSG_PHONE_VERIFY_CODE_COUNTING, 1000);
                if (!NetworkState.isAvailable) {
                    ToastManager.getInstance().show(getString(R.string.kg_common_network_error));
                } else {
                    if (TextUtils.isEmpty(serverMessage)) {
                        ToastManager.getInstance().show(R.string.kg_user_phone_captcha_send_fail_tip);
                    } else {
                        ToastManager.getInstance().show(serverMessage);
                    }
                }
                break;
            case MSG_PHONE_VERIFY_CODE_COUNTING:
                // Each tick lowers the count and shows the label with the number appended. For
                // example, starting at 60, the first tick shows 59, and the 61st tick finds 0,
                // restores the plain label and enables resend.
                if (countdown > 0) {
                    countdown--;
                    sendVerifyButton.setText(getString(R.string.kg_user_register_send_verify) + countdown);
                    handler.sendEmptyMessageDelayed(MSG_PHONE_VERIFY_CODE_COUNTING, 1000);
                } else {
                    sendVerifyButton.setText(getString(R.string.kg_user_register_send_verify));
                    sendVerifyButton.setEnabled(true);
                }
                break;
            case MSG_LOGIN_SUCCESS:
                // Dismisses the dialog, announces the login, returns result 4 and closes; the
                // keyboard focus is released after finish.
                dismissProgress();
                EventBus.getDefault().post(UserLoginEvent.USER_LOGIN);
                setResult(4);
                finish();
                KeyboardUtils.releaseFocus();
                break;
            case MSG_LOGIN_FAILED:
                dismissProgress();
                // When the network is up, the failure is shown as a shake of the code line, not as
                // a toast.
                if (!NetworkState.isAvailable) {
                    ToastManager.getInstance().show(getString(R.string.kg_common_network_error));
                } else {
                    if (!verifyErrorShown) {
                        verifyErrorShown = true;
                        shakeView(verifyLine);
                    }
                }
                break;

            // Both third-party failure messages only close the progress dialog and leave the
            // screen as it was.
            case MSG_REQUEST_WEIBO_USER_INFO_FAILED:
                dismissProgress();
                break;

            case MSG_THIRD_LOGIN_FAILED:
                dismissProgress();
                break;

            case MSG_LOGIN_FORCE_EDITOR:
                dismissProgress();
                // The nickname prompt is shown only for VIP level 1. The result and finish run
                // once the prompt is answered or cancelled, or at once otherwise.
                if (UserSession.getInstance().getVipLevel() == 1) {
                    // The confirm choice reopens LoginHelper in mode 4 with the account-management
                    // flag set to true before finishing with result 4.
                    DialogUtil.showDialog(this, getString(R.string.kg_user_phone_dialog_login_nickname_tip, UserSession.getInstance().getNickname()), getString(R.string.kg_user_phone_dialog_login_nickname_editor),
                            getString(R.string.kg_user_phone_dialog_login_nickname_user), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoginHelper.startLogin(UserCommonDialogActivity.this, 4, false, true);
                                    setResult(4);
                                    finish();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(4);
                                    finish();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    setResult(4);
                                    finish();
                                }
                            });
                } else {
                    setResult(4);
                    finish();
                }
                break;
        }
    }


    /**
     * Does nothing but dismiss when the activity is finishing, and returns null in that case. A
     * new dialog is created only when none is held, so the text applies only at creation, and an
     * empty text falls back to R.string.loading. For example, calling showProgress("") while the
     * code-sending dialog is open keeps the code-sending text.
     */
    private ProgressDialog showProgress(String textId) {
        ProgressDialog proDialog = null;
        // 判断当前Activity是否已经被销毁
        if (isFinishing()) {
            dismissProgress();
        } else {

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                String message = textId;
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.loading);
                }
                progressDialog.setMessage(message);
                progressDialog.show();
            }
            proDialog = progressDialog;
        }
        return proDialog;
    }

    private void dismissProgress() {
        // 关闭进度条时，需要先判断进度条是否已经显示
        if (progressDialog != null) {
            // The field is cleared whether or not the dialog was showing. After that the next
            // showProgress builds a new dialog with the new text.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * These values serve only as switch keys in handleMessage2 and must stay distinct.
     */
    private final static int MSG_PHONE_VERIFY_CODE_SUCCESS = 1;
    private final static int MSG_PHONE_VERIFY_CODE_FAILED = 2;
    private final static int MSG_PHONE_VERIFY_CODE_COUNTING = 3;
    private final static int MSG_LOGIN_FORCE_EDITOR = 4;
    private final static int MSG_LOGIN_FAILED = 5;
    private final static int MSG_LOGIN_SUCCESS = 8;
    private final static int MSG_THIRD_LOGIN_FAILED = 9;
    private final static int MSG_REQUEST_WEIBO_USER_INFO_FAILED = 10;

    /**
     * The weak reference keeps delayed countdown messages from holding the activity in memory.
     * Messages are dropped once it is collected or marked destroyed.
     */
    private static class MainHandler extends Handler {
        WeakReference<UserCommonDialogActivity> activityRef;

        MainHandler(UserCommonDialogActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserCommonDialogActivity activity = activityRef.get();
            if (activity != null && !activity.destroyed) {
                activity.handleMessage2(msg);
            }
        }
    }

    /**
     * A null reply or an empty JSON object counts as a failure with a toast. Otherwise a success
     * toast is shown and onQqComplete runs, which qqListener overrides to store the token and
     * fetch the profile.
     */
    class QqLoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (response == null) {
                ToastManager.getInstance().show("登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                ToastManager.getInstance().show("登录失败");
                return;
            }
            ToastManager.getInstance().show("登录成功");
            onQqComplete((JSONObject) response);
        }

        protected void onQqComplete(JSONObject values) {
            if (Logger.isDebug()) {
                Logger.debug(TAG, "BaseUiListener doComplete");
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Shows the SDK's errorDetail text; the pending flag is left unchanged here.
            ToastManager.getInstance().show(uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            // Clearing the pending flag on cancel means the next QQ tap treats any existing
            // session as a client-side one.
            ToastManager.getInstance().show("取消授权");
            if (qqAuthPending) {
                qqAuthPending = false;
            }
        }
    }


}
