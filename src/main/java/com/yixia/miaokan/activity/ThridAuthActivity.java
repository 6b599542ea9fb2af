/*
 * Runs one third-party sign-in with WeChat, Weibo or QQ, chosen by the integer "authType" extra,
 * and turns the returned token into an account login on the app's server. onCreate registers with
 * EventBus and calls initAuth, which starts one platform routine. QQ and Weibo results come back
 * through onActivityResult into their SDK listeners; the WeChat result arrives as an EventBus
 * event handled on the main thread. Each success path meets in login(), which posts the token,
 * expiry and platform code through the presenter, stores the response as account info, uploads the
 * device ID for push and finishes with RESULT_OK. The registration in onCreate is paired with
 * unregister in onDestroy.
 */
package com.yixia.miaokan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.baselibrary.application.BaseAppcation;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.SharePreferenceUtils;
import com.yixia.baselibrary.utils.StringUtils;
import com.yixia.baselibrary.utils.SystemUtils;
import com.yixia.baselibrary.utils.ToastUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.callback.RequestCallback;
import com.yixia.miaokan.model.AccountInfo;
import com.yixia.miaokan.model.POEventBus;
import com.yixia.miaokan.model.ThirdAuthInfo;
import com.yixia.miaokan.presenter.PushPresenter;
import com.yixia.miaokan.presenter.ThridAuthPresenter;
import com.yixia.miaokan.utils.AccountInfoUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *
 * 微信、微博、QQ
 * 授权
 * */
public class ThridAuthActivity extends Activity {
    /**
     * Platform codes: initAuth picks the SDK with them and login() sends them to the server as a
     * string; any other "authType" closes the screen with a toast.
     */
    private final static int PLATFORM_WECHAT = 10;
    private final static int PLATFORM_SINA = 3;
    private final static int PLATFORM_QQ = 7;
    private final static int FINISH = 10;

    /**
     * Taken from the application object when it holds one, otherwise created here.
     */
    private IWXAPI api;
    /**
     * Read once in onCreate; it also decides which SDK receives onActivityResult data.
     */
    private int authType;
    private ThridAuthPresenter thridAuthPresenter;
    private Tencent tencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initAuth so the WeChat result event, which comes back after the user
        // leaves the WeChat app, reaches onEventMainThread.
        EventBus.getDefault().register(this);
        thridAuthPresenter = new ThridAuthPresenter();
        // The default 0 matches no platform code, so a missing extra takes the else branch in
        // initAuth.
        authType = getIntent().getIntExtra("authType", 0);
        initAuth();
    }

    private void initAuth() {
        if (authType == PLATFORM_SINA) {
            //新浪微博
            loginByWeiBo();
        }
        else if (authType == PLATFORM_QQ) {
            //qq授权
            loginByQQ();
        }
        else if (authType == PLATFORM_WECHAT) {
            //微信授权
            loginByWeiXin();
        }
        else {
            Toast.makeText(this, "无此授权类型", Toast.LENGTH_LONG).show();
            // Reports RESULT_OK to the caller, the same code used by a successful login and by the
            // back key.
            setResult(RESULT_OK);
            this.finish();
        }
    }

    /**
     * 微信授权
     */
    private void loginByWeiXin() {
        api = BaseAppcation.getInstance().getIwxapi();
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }

        // Installation is checked before API support; either failure finishes before any request
        // is sent, so no result event follows.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast("未安装微信客户端");
            finish();
            return;
        }
        else if (!api.isWXAppSupportAPI()) {
            ToastUtils.showToast("微信版本太低，请升级");
            finish();
            return;
        }
        api.registerApp("YOUR_WECHAT_APP_ID");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state carries the current epoch milliseconds after the "beketv:" prefix, so each
        // request gets a distinct value.
        req.state = "beketv:" + new Date().getTime();
        // Hands the request to the WeChat app; onEventMainThread treats event id 272 as the WeChat
        // success carrying a ThirdAuthInfo.
        api.sendReq(req);
    }

    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;
    private TextView mTokenText;

    /**
     * 新浪微博
     */
    private void loginByWeiBo() {
        // The redirect URI comes from a string resource; the scope is a comma-separated list of
        // requested permissions.
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", getString(com.yixia.miaokan.R.string.weibo_redirect_login),
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        // The SSO flow may open another activity, whose result reaches authorizeCallBack in
        // onActivityResult and then AuthListener.
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * QQ授权
     */
    private void loginByQQ() {
        tencent = BaseAppcation.getInstance().getTencentApi();
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        // With a session already valid the screen closes without calling login(), so no server
        // registration runs and no result code is set.
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", loginListener);
        }
        else {
            this.finish();
        }
    }

    /**
     * Shared by tencent.login and Tencent.onActivityResultData, so both the direct and the
     * activity-result path end here.
     */
    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (response == null) {
                ToastUtils.showToast(ThridAuthActivity.this, "未获取到授权信息");
                finish();
            }
            else {
                JSONObject jo = (JSONObject) response;
                if (jo.length() == 0) {
                    ToastUtils.showToast(ThridAuthActivity.this, "授权信息不正确");
                    finish();
                }
                else {
                    try {
                        // getString throws JSONException when a key is absent, which the catch
                        // below turns into a toast and finish().
                        String accessToken = jo.getString("access_token");
                        String openId = jo.getString("openid");
                        // Kept as text; login() replaces an empty value with "0".
                        String exporeIn = jo.getString("expires_in");
                        ThirdAuthInfo authInfo = new ThirdAuthInfo();
                        authInfo.setAccessToken(accessToken);
                        authInfo.setOpen_id(openId);
                        authInfo.setExpire_in(exporeIn);
                        login(authInfo);
                    } catch (JSONException e) {
                        ToastUtils.showToast(ThridAuthActivity.this, "解析授权信息失败");
                        e.printStackTrace();
                        finish();
                    }
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showToast(ThridAuthActivity.this, "授权失败");
            finish();
        }

        @Override
        public void onCancel() {
            ToastUtils.showToast(ThridAuthActivity.this, "授权失败");
            finish();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login and appbar request codes are forwarded to the QQ SDK; super is still
        // called for every code.
        if (authType == PLATFORM_QQ) {
            if (requestCode == com.tencent.connect.common.Constants.REQUEST_LOGIN ||
                    requestCode == com.tencent.connect.common.Constants.REQUEST_APPBAR) {
                Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
            }
        }
        else if (authType == PLATFORM_SINA) {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
        else {
            // For WeChat and unknown types, any activity result closes the screen.
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * MAIN thread mode makes login() and finish() run on the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(POEventBus bean) {
        switch (bean.getId()) {
            //微信授权成功
            case 272:
                ThirdAuthInfo wechatinfo = (ThirdAuthInfo) bean.getObject();
                login(wechatinfo);
                break;

            // These event ids only close the screen, with no result code set.
            case 273:
            case 274:
            case 307:
                finish();
                break;
            default:
                break;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Back ends the flow with RESULT_OK and consumes the key; every other key keeps
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_OK);
                finish();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void login(ThirdAuthInfo authInfo) {
        //第三方登录的参数
        String accessToken = authInfo.getAccessToken();
        String expire_in = authInfo.getExpire_in();
        // Guarantees the server always gets an expiry, e.g. a QQ response with an empty
        // "expires_in" is sent as "0".
        if (StringUtils.isEmpty(expire_in)) {
            expire_in = "0";
        }
        // Only token, expiry and platform code are sent, e.g. "3" for Weibo; the open id set by
        // the callers is not passed.
        thridAuthPresenter.thridRegister(accessToken, expire_in, String.valueOf(authType), new RequestCallback<BaseModel>() {
            @Override
            public void onRequestCallback(BaseModel baseMode) {
                if (baseMode.status == 200) {
                    LogUtils.e("ThirdAuthActivity thirdRegister success");
                    // The whole response is serialized and stored before AccountInfoUtil is asked
                    // for account info, whose token the push upload uses.
                    SharePreferenceUtils.putString("ACCOUNT_INFO",
                            UIUtils.fromObject(baseMode));
                    AccountInfo accountInfo = AccountInfoUtil.getAccountInfo();
                    //上传deviceID到服务器，用于推送
                    new PushPresenter().uploadDeviceID(SystemUtils.getIMEI(), accountInfo.result.token, new RequestCallback() {
                        @Override
                        public void onRequestCallback(BaseModel baseMode) {

                        }
                    });

                    setResult(RESULT_OK);
                    finish();
                }
                else {
                    LogUtils.e("ThirdAuthActivity thirdRegister failed");
                    // Shows the server's message through the application context so the toast
                    // outlives this finishing activity.
                    Toast.makeText(UIUtils.getContext(), baseMode.msg, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Receives the Weibo SSO outcome; success feeds login(), cancel and errors close the screen.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {

            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // The parsed token must report a valid session before it is used; otherwise the user
            // sees a failure toast.
            if (mAccessToken.isSessionValid()) {
                ThirdAuthInfo authInfo = new ThirdAuthInfo();
                authInfo.setAccessToken(mAccessToken.getToken());
                authInfo.setOpen_id(mAccessToken.getUid());
                // The token's expiry time is sent as its decimal string.
                authInfo.setExpire_in(String.valueOf(mAccessToken.getExpiresTime()));
                authInfo.setRefresh_token(mAccessToken.getRefreshToken());
                login(authInfo);
            }
            else {
                ToastUtils.showToast(ThridAuthActivity.this, "获取授权失败...");
                finish();
            }
        }

        @Override
        public void onCancel() {
            // A cancel closes the screen with no toast and no result code.
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtils.showToast(ThridAuthActivity.this, "获取授权失败");
            finish();
        }
    }
}
