/*
 * Sends videos and images to WeChat through its SDK, either to the timeline or to a chat session.
 * shareVideo and shareImage first check that WeChat is installed and supports the API; if not,
 * they show a toast and stop. They then clear the pending login flag and call the matching send
 * method. Every method creates its own IWXAPI, and the send methods register the app before
 * sending. Nothing is kept between calls except the activity.
 */
package com.kg.v1.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.lanveto.player.R;
import com.kg.v1.log.Logger;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.user.login.utils.LoginHelper;
import com.kg.v1.util.BitmapUtils;
import com.kuaigeng.video.image.loader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinShareController {

    private Activity activity;

    public WeixinShareController(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null activity or shareInfo returns silently. A shareTo of 1 selects the timeline; any
     * other value selects a chat session.
     */
    public void shareVideo(ShareInfo shareInfo) {
        if (activity == null || shareInfo == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
        if (!api.isWXAppInstalled()) {
            ToastManager.getInstance().show(R.string.weixin_dialog_msg_no_weixin_app);
            return;
        }
        if (!api.isWXAppSupportAPI()) {
            Toast.makeText(activity, "请更新您的微信版本", Toast.LENGTH_LONG).show();
            return;
        }
        LoginHelper.setLoginPending(false);
        sendVideoMessage(shareInfo, shareInfo.shareTo == 1);
    }

    private void sendVideoMessage(ShareInfo videoInfo, boolean isTimeLine) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        WXMediaMessage msg = null;
        // Type 0 is sent as a video object and any other type as a web page, both pointing at
        // videoInfo.url.
        if (videoInfo.type == 0) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = videoInfo.url;
            msg = new WXMediaMessage(video);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = videoInfo.url;
            msg = new WXMediaMessage(webpage);
        }
        msg.title = videoInfo.title;
        msg.description = videoInfo.description;

        // The thumbnail comes only from an image already in the loader's cache; on a miss the
        // message is sent without one. sqrt(10000) gives a 100 by 100 target size, applied before
        // PNG compression.
        Bitmap bm = ImageLoader.getInstance().getCachedBitmap(videoInfo.thumbUrl);
        if (null != bm) {
            double targetSize = Math.sqrt(10000);
            bm = BitmapUtils.scaleBitmap(bm, targetSize, targetSize);
            if (bm != null) {
                msg.thumbData = BitmapUtils.compressBitmapPng(bm, true);
                Logger.d("WeixinShareController", "after bitmap  width == " + bm.getWidth() + " height == " + bm.getHeight());
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // The result of sendReq is only logged; nothing is shown to the user when it returns
        // false.
        if (api.sendReq(req)) {
            Logger.d("WeixinShareController", "WXEntryActivityStart onCreate sendReq true");
        } else {
            Logger.d("WeixinShareController", "WXEntryActivityStart onCreate sendReq false");
        }
    }

    /**
     * A scene of 1 means the timeline and any other value a chat session, as decided in
     * sendImageMessage.
     */
    public void shareImage(Bitmap image, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastManager.getInstance().show(R.string.weixin_dialog_msg_no_weixin_app);
            return;
        }
        if (!api.isWXAppSupportAPI()) {
            Toast.makeText(activity, "请更新您的微信版本", Toast.LENGTH_LONG).show();
            return;
        }
        LoginHelper.setLoginPending(false);
        sendImageMessage(image, scene);
    }

    public void sendImageMessage(Bitmap bitmap, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The full bitmap goes into the image object. A copy scaled to exactly 120 by 120,
        // ignoring aspect ratio, is compressed as the thumbnail.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        msg.thumbData = BitmapUtils.compressBitmapPng(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Joins the type with the current milliseconds; for example, type img at 12345 ms gives
     * img12345. A null type gives the milliseconds alone.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
