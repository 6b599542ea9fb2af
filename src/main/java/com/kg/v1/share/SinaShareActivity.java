/*
 * Builds one Weibo multi-message in onCreate and sends it through the Weibo SDK along with sign-in
 * info. The activity is both the share-response handler and the auth listener. Every outcome ends
 * in onComplete, onCancel or onWeiboException, and each of these shows a toast and finishes.
 * Answers arrive through onNewIntent, or through the intent in onCreate when the screen is
 * recreated.
 */
package com.kg.v1.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.kg.v1.toast.ToastManager;
import com.kg.v1.util.IntentUtil;
import com.lanveto.player.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Short-lived screen that sends one share to Weibo: with sinashare_SHARETYPE 10 the picture saved
 * at sinashare_localbitmap, else the text sinashare_text. Weibo's answer (or the sign-in's, when
 * its app is missing) shows a toast and ends the screen.
 */
public class SinaShareActivity extends Activity implements IWeiboHandler.Response, WeiboAuthListener {

    /**
     * Any other value sends text, and so does a missing extra, which is read as 0.
     */
    public static final int SHARE_LOCAL_BITMAP = 10;
    private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    private IWeiboShareAPI weiboApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API has to be created and registered before the saved-state branch, because handling
        // a response needs it as much as sending does.
        weiboApi = WeiboShareSDK.createWeiboAPI(this, APP_KEY);
        weiboApi.registerApp();
        // A recreated screen has already sent its request, so here it only passes the intent to
        // the SDK and never sends twice.
        if (savedInstanceState != null) {
            weiboApi.handleWeiboResponse(getIntent(), this);
            return;
        }
        Intent intent = getIntent();
        WeiboMultiMessage message = new WeiboMultiMessage();
        if (IntentUtil.getInt(intent, "sinashare_SHARETYPE", 0) == SHARE_LOCAL_BITMAP) {
            Bitmap bitmap = BitmapFactory.decodeFile(IntentUtil.getString(intent, "sinashare_localbitmap"));
            // A missing or unreadable file ends the screen with the failure toast, and Weibo is
            // never called.
            if (bitmap == null) {
                onWeiboException(null);
                return;
            }
            ImageObject image = new ImageObject();
            image.setImageObject(bitmap);
            message.mediaObject = image;
        } else {
            TextObject text = new TextObject();
            text.text = IntentUtil.getString(intent, "sinashare_text");
            message.textObject = text;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds is used as this request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        // The sign-in uses the redirect-URL resource and the scope "all". Because this activity is
        // also the auth listener, sign-in results end in the same three callbacks.
        AuthInfo authInfo = new AuthInfo(this, APP_KEY, getString(R.string.share_weibo_redirect_url), "all");
        weiboApi.sendRequest(this, request, authInfo, null, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo's answer comes back to this running screen as a new intent.
        weiboApi.handleWeiboResponse(intent, this);
    }

    /** errCode 0 sent, 1 cancelled, else failed. */
    @Override
    public void onResponse(BaseResponse response) {
        if (response.errCode == 0) {
            onComplete(null);
        } else if (response.errCode == 1) {
            onCancel();
        } else {
            // Any errCode other than 0 or 1 counts as a failure.
            onWeiboException(null);
        }
    }

    /**
     * Reached with null after a sent share, or with the SDK's values after a sign-in. Either way
     * the screen closes.
     */
    @Override
    public void onComplete(Bundle values) {
        ToastManager.getInstance().show(getString(R.string.weixin_toast_share_success));
        finish();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        ToastManager.getInstance().show(getString(R.string.weixin_toast_share_failed));
        finish();
    }

    @Override
    public void onCancel() {
        ToastManager.getInstance().show(getString(R.string.weixin_toast_share_cancel));
        finish();
    }
}
