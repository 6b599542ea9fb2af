/*
 * Receives WeChat SDK callbacks for both login authorization and share results, and for a login
 * drives the token and profile exchange. onCreate and onNewIntent pass the intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. For a successful
 * authorization, fetchAccessToken trades the code for an access token through Volley. A worker
 * thread then downloads the user profile and posts it to ActivityHandler, where
 * handleResultMessage either stores it as the session key or starts the third-party login. Failure
 * paths go through cancelLoginAndFinish, which reads and resets the login view type kept in
 * LoginHelper.
 */
package com.yixia.miaokan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kg.sdk.UmengAgent;
import com.kg.sdk.WkAnalyticsAgent;
import com.kg.v1.WelcomeActivity;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.eventbus.UserLoginEvent;
import com.kg.v1.log.Logger;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.net.RequestManager;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.user.UserSession;
import com.kg.v1.user.protocol.UserProtocolController;
import com.kg.v1.user.login.utils.LoginHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yixia.miaokan.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate on the main thread, so its messages are handled on the main looper;
     * fetchUserInfo posts to it from a worker thread.
     */
    private ActivityHandler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("WXEntryActivity", "onCreate getIntent() :" + getIntent());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixin_entry_activity);
        // The third argument turns off signature checking for this API instance.
        IWXAPI api = WXAPIFactory.createWXAPI(ImageOptions.getAppContext(), "YOUR_WEIXIN_APP_ID", false);
        api.registerApp("YOUR_WEIXIN_APP_ID");
        // The handler must exist before handleIntent runs, because a login callback can later lead
        // to fetchUserInfo posting to it.
        handler = new ActivityHandler(this);
        Logger.debug("WXEntryActivity", "weixin appid = YOUR_WEIXIN_APP_ID");
        // If handleIntent throws, the activity closes at once with no toast and no login-view
        // restore.
        try {
            if (api.handleIntent(getIntent(), this)) {
                Logger.debug("WXEntryActivity", "onCreate handle");
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAgent.onPause(this);
        WkAnalyticsAgent.onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAgent.onResume(this);
        WkAnalyticsAgent.onActivityStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug("WXEntryActivity", "onNewIntent getIntent() :" + getIntent());
        super.onNewIntent(intent);
        // A fresh IWXAPI is made here without registerApp, and handleIntent delivers the new
        // intent's callbacks to this same activity; the handler from onCreate is reused.
        IWXAPI api = WXAPIFactory.createWXAPI(ImageOptions.getAppContext(), "YOUR_WEIXIN_APP_ID", false);
        if (api.handleIntent(intent, this)) {
            Logger.debug("WXEntryActivity", "onNewIntent handle");
        }
    }

    /**
     * Any request coming from WeChat is answered by opening WelcomeActivity and closing this
     * screen.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        Logger.debug("WXEntryActivity", "onReq baseReq = " + baseReq.toString());
        Intent intent = new Intent();
        intent.setClass(WXEntryActivity.this, WelcomeActivity.class);
        startActivity(intent);
        finishSelf();
    }

    /**
     * LoginHelper.isWeiXinLoginAction decides whether a response is treated as login or share.
     * setRespHandled(true) is only reached for a non-null response; the null branch only toasts
     * and closes.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp == null) {
            if (LoginHelper.isWeiXinLoginAction()) {
                ToastManager.getInstance().showToast("取消授权");
                cancelLoginAndFinish();
            } else {
                ToastManager.getInstance().showToastRes(R.string.weixin_toast_share_cancel);
                finishSelf();
            }
        } else {
            Logger.debug("WXEntryActivity", "onResp baseResp = " + baseResp.toString());
            Logger.debug("WXEntryActivity", "onResp type = " + baseResp.getType() + " ,UserHelper.isWeiXinLoginAction() = " + LoginHelper.isWeiXinLoginAction());
            if (LoginHelper.isWeiXinLoginAction()) {
                handleAuthResp(baseResp);
            } else {
                handleShareResp(baseResp);
            }
            LoginHelper.setRespHandled(true);
        }
    }


    /**
     * Only ERR_OK keeps the activity open and continues to fetchAccessToken; user cancel, auth
     * denied and any other code go to cancelLoginAndFinish. A response that is not a SendAuth.Resp
     * is treated as a cancel.
     */
    private void handleAuthResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            String msg = "";
            SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            Logger.debug("WXEntryActivity", "errCode = " + authResp.errCode);
            Logger.debug("WXEntryActivity", "errStr = " + authResp.errStr);
            Logger.debug("WXEntryActivity", "state = " + authResp.state);
            // The auth code is masked in the log and only shown as present or empty.
            Logger.debug("WXEntryActivity", "code = " + (TextUtils.isEmpty(authResp.code) ? "" : "***"));
            Logger.debug("WXEntryActivity", "openId = " + authResp.openId);
            Logger.debug("WXEntryActivity", "transaction = " + authResp.transaction);
            Logger.debug("WXEntryActivity", "type = " + authResp.getType());

            switch (authResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    msg = "授权成功";
                    // The success toast below is shown before the token exchange has finished, so
                    // the login can still fail after it.
                    fetchAccessToken(authResp.code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    msg = "取消授权";
                    cancelLoginAndFinish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    msg = "授权失败";
                    cancelLoginAndFinish();
                    break;
                default:
                    msg = "授权异常";
                    cancelLoginAndFinish();
                    break;
            }
            if (TextUtils.isEmpty(msg)) {
                msg = "取消授权";
                cancelLoginAndFinish();
            }
            ToastManager.getInstance().showToast(msg);
        } else {
            Logger.debug("WXEntryActivity", "handleWeixinLoginResp resp = " + baseResp.toString());
            cancelLoginAndFinish();
            ToastManager.getInstance().showToast("取消授权");
        }
    }


    /**
     * Picks a toast string resource from errCode and always finishes afterwards; the default case
     * keeps the cancel string set at the start.
     */
    private void handleShareResp(BaseResp baseResp) {
        int msg = R.string.weixin_toast_share_cancel;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Logger.debug("WXEntryActivity", "onResp == ERR_USER_CANCEL");
                msg = R.string.weixin_toast_share_cancel;
                break;
            case BaseResp.ErrCode.ERR_OK:
                Logger.debug("WXEntryActivity", "onResp == ERR_OK");
                // The share report is only sent when StatisticsManager still holds share info;
                // without it the success toast still shows.
                if(StatisticsManager.getInstance().getShareInfo() != null){
                    StatisticsManager.getInstance().reportShareSuccessWay(StatisticsManager.getInstance().getShareInfo(), StatisticsManager.getInstance().getFromType());
                }
                msg = R.string.weixin_toast_share_success;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Logger.debug("WXEntryActivity", "onResp == ERR_AUTH_DENIED");
                msg = R.string.weixin_toast_share_failed;
                break;
            default:
                Logger.debug("WXEntryActivity", "onResp == default");
                break;
        }

        ToastManager.getInstance().showToastRes(msg);
        finishSelf();

    }

    private void finishSelf() {
        finish();
    }

    /**
     * A view login type of -1 means there is no login screen to reopen. Resetting it to -1 after
     * use keeps a later call from reopening it again; for example with type 3 the first call shows
     * login view 3, and a second call only finishes.
     */
    private void cancelLoginAndFinish() {
        Logger.debug("WXEntryActivity", "UserHelper.getViewLoginType() = " + LoginHelper.getViewLoginType());
        if (LoginHelper.getViewLoginType() != -1) {
            LoginHelper.showLoginView(WXEntryActivity.this, LoginHelper.getViewLoginType());
            LoginHelper.setViewLoginType(-1);
        }
        finish();
    }


    /**
     * Volley delivers both listeners on the main thread, so the UI and finish calls inside them
     * run on that thread.
     */
    private void fetchAccessToken(String code) {

        RequestQueue requestQueue = RequestManager.getInstance().getParamQueue();

        // The query string is appended straight to the URL prefix held in the string resource, so
        // that resource has to end where the query begins.
        String requestUrl = getString(R.string.weixin_access_token_url) +
                "appid=YOUR_WEIXIN_APP_ID" +
                "&secret=YOUR_WEIXIN_APP_SECRET" +
                "&grant_type=authorization_code" +
                "&code=" + code;

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                requestUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String str) {
                        // The body is logged only when it is empty; otherwise it is masked because
                        // it holds tokens.
                        Logger.debug("WXEntryActivity", "doWeixinLogin onResponse = " + (TextUtils.isEmpty(str) ? str : "***"));
                        if (TextUtils.isEmpty(str)) {
                            cancelLoginAndFinish();
                            if (Logger.isDebug()) {
                                ToastManager.getInstance().showToast("获取信息失败");
                            }
                        } else {

                            try {
                                // optString returns an empty string and optInt zero for missing
                                // keys, so a JSON body without token fields still goes on to
                                // fetchUserInfo with empty values; only a body that is not a JSON
                                // object reaches the catch.
                                JSONObject josnObject = new JSONObject(str);
                                final String accessToken = josnObject.optString("access_token");
                                final int expires = josnObject.optInt("expires_in");
                                String refreshToken = josnObject.optString("refresh_token");

                                // Only accessToken and openId are used further on; the other
                                // fields are only logged.
                                final String openId = josnObject.optString("openid");
                                String scope = josnObject.optString("scope");
                                String unionId = josnObject.optString("unionid");
                                Logger.debug("WXEntryActivity", "access_token = " + (TextUtils.isEmpty(accessToken) ? "" : "***"));
                                Logger.debug("WXEntryActivity", "openid = " + openId);
                                Logger.debug("WXEntryActivity", "scope = " + scope);
                                Logger.debug("WXEntryActivity", "expires_in = " + expires);
                                Logger.debug("WXEntryActivity", "refresh_token = " + (TextUtils.isEmpty(refreshToken) ? "" : "***"));
                                Logger.debug("WXEntryActivity", "unionid = " + unionId);


                                Runnable runnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        fetchUserInfo(accessToken, openId);
                                    }
                                };
                                // fetchUserInfo does blocking HttpURLConnection I/O, which Android
                                // does not allow on the main thread, so it runs on a new thread
                                // and reports back through the handler.
                                new Thread(runnable).start();
                            } catch (JSONException e) {
                                cancelLoginAndFinish();
                                if (Logger.isDebug()) {
                                    ToastManager.getInstance().showToast("获取信息失败");
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (Logger.isDebug()) {
                            Logger.debug("WXEntryActivity", "onErrorResponse = " + arg0.getMessage());
                            ToastManager.getInstance().showToast("获取信息失败");
                        }
                        cancelLoginAndFinish();
                    }
                });

        requestQueue.add(stringRequest);
    }

    /**
     * Called on the main thread from handleResultMessage with the raw user-info body. The openid,
     * nickname and head image URL are taken from it, and the whole body is also passed to
     * LoginHelper.thirdPartyLogin.
     */
    private void loginWithUserInfo(String result){
        try {
            final JSONObject json = new JSONObject(result);

            if (json != null) {
                LoginHelper.thirdPartyLogin("1",
                        json.optString("openid"),
                        json.optString("nickname"),
                        json.optString("headimgurl"),
                        result,
                        "WXEntryActivity",
                        new Response.Listener<org.json.JSONObject>() {
                            @Override
                            public void onResponse(org.json.JSONObject jsonObject) {
                                Logger.debug("WXEntryActivity", "doThirdLoginFormWeiXin jsonObject = " + jsonObject);
                                // The login response is saved first, so the isLoggedIn check below
                                // reads the session it filled in.
                                LoginHelper.saveLoginResult(jsonObject);
                                UserSession.getInstance().setLoginType(2);
                                if(UserSession.getInstance().isLoggedIn()){
                                    // The head image is pushed to the user profile when there is
                                    // no mobile number, or when the email equals the mobile
                                    // ignoring case.
                                    if (TextUtils.isEmpty(UserSession.getInstance().getMobile())
                                            || (!TextUtils.isEmpty(UserSession.getInstance().getEmail())
                                            && UserSession.getInstance().getEmail().equalsIgnoreCase(UserSession.getInstance().getMobile()))) {
                                        UserProtocolController.updateThirdLoginInfo(ImageOptions.getAppContext(), UserSession.getInstance().getUserId(), json.optString("headimgurl"), null);
                                    }
                                    // Listeners get the login event before this activity finishes;
                                    // the login report is sent after that.
                                    EventBus.getDefault().post(UserLoginEvent.USER_LOGIN);
                                    finishSelf();
                                    StatisticsManager.getInstance().reportLogin();
                                }else{
                                    cancelLoginAndFinish();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                cancelLoginAndFinish();
                            }
                        }
                );
            } else {
                cancelLoginAndFinish();
            }
        } catch (JSONException e1) {
            cancelLoginAndFinish();
        }
    }

    // Runs on a worker thread; posts the result to the handler (1 = user info, 2 = failure).
    private void fetchUserInfo(String accessToken, String openId) {
        String infoRequestUrl = getString(R.string.weixin_user_info_url)
                + "access_token=" + accessToken
                + "&openid=" + openId
                + "&lang=zh-CN";
        try {
            // Only a connect timeout of 5000 ms is set on this connection.
            HttpURLConnection conn = (HttpURLConnection) new URL(infoRequestUrl).openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json; charset=" + "UTF-8");
            conn.setConnectTimeout(5 * 1000);
            // getResponseCode is called twice; the second call returns the status already read by
            // the first.
            Logger.debug("WXEntryActivity", "getResponseCode" + conn.getResponseCode());
            if (conn.getResponseCode() == 200) {
                InputStream in = conn.getInputStream();
                byte[] data = readStreamBytes(in);
                String result = new String(data, "UTF-8");
                Logger.debug("WXEntryActivity", "result" + result);
                // what = 1 carries the decoded UTF-8 body as obj; handleResultMessage casts obj
                // back to String.
                Message message = new Message();
                message.what = 1;
                message.obj = result;
                handler.sendMessage(message);
            } else {
                Logger.debug("WXEntryActivity", "------->fail");
                handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            Logger.debug("WXEntryActivity", "------->Exception = " + e.getMessage());
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Reads the stream in chunks of up to 1024 bytes until read returns -1, then closes both
     * streams. For a 2500-byte body the reads might return 1024, 1024 and 452, and the result
     * holds all 2500 bytes; read may return fewer bytes, and the loop keeps only len bytes each
     * time.
     */
    private static byte[] readStreamBytes(InputStream bis)
            throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        bis.close();
        return bos.toByteArray();
    }


    /**
     * Runs on the main thread through ActivityHandler. Values of what other than 1 and 2 are
     * ignored, and the activity then stays open.
     */
    private void handleResultMessage(Message msg){
        switch (msg.what) {
            case 1:
                String result = (String) msg.obj;
                // In auto-login mode the whole user-info body is stored as the session key and the
                // third-party login call is skipped.
                if(UserSession.getInstance().isAutoLogin()){
                    UserSession.getInstance().setSessionKey(result);
                    finishSelf();
                }else{
                    if (TextUtils.isEmpty(result)) {
                        cancelLoginAndFinish();
                        if (Logger.isDebug()) {
                            ToastManager.getInstance().showToast("获取信息失败");
                        }
                    }else{
                        loginWithUserInfo(result);
                    }
                }
                break;
            case 2:
                // A failure in auto-login mode closes the screen without reopening the login view.
                if(UserSession.getInstance().isAutoLogin()){
                    finishSelf();
                }else{
                    cancelLoginAndFinish();
                }
                break;
        }
    }


    /**
     * Static and holding only a weak reference, so a message posted after the activity is gone
     * does not keep it in memory. A message that arrives after the activity has been collected is
     * dropped.
     */
    private static class ActivityHandler extends Handler {

        WeakReference<WXEntryActivity> activityRef;

        ActivityHandler(WXEntryActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WXEntryActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleResultMessage(msg);
            }
        }
    }

}
