/*
 * Runs one QQ or Qzone share through the Tencent SDK and then finishes. onCreate reads the share
 * fields from intent extras and chooses a branch by QQShare_type: 1 shares a link to QQ, 2 shares
 * to Qzone, and 5 shares a local image to QQ. Each branch builds a Bundle, and the SDK call is
 * posted through ShareHandler using the static Tencent instance. SDK results come back through
 * onActivityResult into shareListener, and each of its callbacks shows a toast and finishes the
 * activity.
 */
package com.kg.v1.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanveto.player.R;
import com.kg.v1.log.Logger;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.util.IntentUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareActivity extends Activity {

    private static final String TAG = "QQShareActivity";
    private int shareType = 1;
    private int cflag = 0;
    private String title;
    private String localPicPath;
    private String content;
    private String imageUrl;
    private String targetUrl;
    private int from;
    private int shareTarget;
    private String videoId;
    private String contentId;
    private String cateId;
    private String channelId;
    private String impressionId;

    /**
     * Static and created again in each onCreate that shares; onDestroy releases its resources.
     */
    private static Tencent tencentApi;
    private static final String API_ID = "YOUR_QQ_APP_ID";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the activity is being re-created, so it finishes at once instead of
        // sending the share again.
        if (savedInstanceState != null) {
            finish();
        } else {
            tencentApi = Tencent.createInstance(API_ID, this);
            Intent intent = getIntent();
            if (intent != null) {
                try {
                    title = IntentUtil.getString(intent, "QQShare_title");
                    localPicPath = IntentUtil.getString(intent, "QQshare_localpicpath");
                    content = IntentUtil.getString(intent, "QQShare_content");
                    imageUrl = IntentUtil.getString(intent, "QQShare_imageUrl");
                    targetUrl = IntentUtil.getString(intent, "QQShare_targetUrl");
                    from = IntentUtil.getInt(intent, "QQShare_from", 1);
                    shareType = IntentUtil.getInt(intent, "QQShare_type", 1); // 默认为分享到qq
                    videoId = IntentUtil.getString(intent, "QQshare_videoid");
                    contentId = IntentUtil.getString(intent, "QQshare_contentid");
                    cateId = IntentUtil.getString(intent, "QQshare_cateid");
                    channelId = IntentUtil.getString(intent, "QQshare_channelid");
                    impressionId = IntentUtil.getString(intent, "QQshare_impressionid");

                    // The requested target is saved before shareType may be changed, so
                    // shareListener reports the target the caller asked for.
                    shareTarget = shareType;

                    // 1: 分享到QQ, 2: 分享到QQ空间, 5: 分享本地图片到QQ
                    if (shareType == 1) {
                        shareType = 1;
                        shareToQQ();
                    } else if (shareType == 2) {
                        // Qzone requests are sent with req_type 1, which makes shareToQzone use
                        // doShareToQzone.
                        shareType = 1;
                        shareToQzone();
                    } else if (shareType == 5) {
                        shareLocalImageToQQ();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tencentApi != null) {
            tencentApi.releaseResource();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Logger.isEnabled()) {
            Logger.log(TAG, "-->onActivityResult " + requestCode +" resultCode=" + resultCode);
        }
        // Only these two request codes are forwarded to the Tencent SDK, which delivers the result
        // to shareListener; all results also go to the superclass.
        if (requestCode == 10103
                || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void finishActivity() {
        finish();
    }

    private void shareToQQ() {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("summary", content);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("appName", "tencent" + API_ID);
        bundle.putInt("req_type", shareType);
        // Sets bit 2 in cflag before it is sent; the link and local-image paths both set it, while
        // the Qzone path does not.
        cflag |= 2;
        bundle.putInt("cflag", cflag);
        doShareToQQ(bundle);
    }

    private void shareLocalImageToQQ() {
        Bundle bundle = new Bundle();
        cflag |= 2;
        bundle.putInt("cflag", cflag);
        bundle.putString("appName", "tencent" + API_ID);
        bundle.putString("imageLocalUrl", localPicPath);
        bundle.putInt("req_type", 5);
        doShareToQQ(bundle);
    }

    /**
     * Runs the SDK call later through ShareHandler and skips it if tencentApi is null at that
     * point.
     */
    private void doShareToQQ(final Bundle bundle) {
        ShareHandler.getInstance().post(new Runnable() {

            @Override
            public void run() {
                if (null != tencentApi) {
                    tencentApi.shareToQQ(QQShareActivity.this, bundle,
                            shareListener);
                }
            }

        });
    }

    private void shareToQzone() {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", shareType);
        bundle.putString("title", title);
        bundle.putString("summary", content);
        bundle.putString("targetUrl", targetUrl);
        // Qzone takes a list of image URLs; the single imageUrl extra is wrapped in a one-element
        // list, which may contain null if the extra was absent.
        ArrayList<String> imageUrlList = new ArrayList<String>();
        imageUrlList.add(imageUrl);
        bundle.putStringArrayList("imageUrl", imageUrlList);
        if (shareType == 1) {
            doShareToQzone(bundle);
        } else {
            doPublishToQzone(bundle);
        }
    }

    private void doShareToQzone(final Bundle params) {
        ShareHandler.getInstance().post(new Runnable() {

            @Override
            public void run() {
                if (tencentApi != null) {
                    tencentApi.shareToQzone(QQShareActivity.this, params,
                            shareListener);
                }
            }

        });
    }

    private void doPublishToQzone(final Bundle params) {
        ShareHandler.getInstance().post(new Runnable() {

            @Override
            public void run() {
                if (tencentApi != null) {
                    tencentApi.publishToQzone(QQShareActivity.this, params,
                            shareListener);
                }
            }

        });
    }

    /**
     * Every callback ends the activity, so the activity lasts for exactly one share attempt that
     * reaches the listener.
     */
    IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if(Logger.isEnabled()) {
                Logger.log(TAG, "-->onComplete: " + o.toString());
            }
            // The success report copies the extras read in onCreate. Target 1 is reported as way 3
            // and target 2 as way 4. Other targets, such as 5 for local images, send no report but
            // still show the success toast.
            ShareInfo info = new ShareInfo();
            info.from = from;
            info.videoId = videoId;
            info.contentId = contentId;
            info.cateId = cateId;
            info.channelId = channelId;
            info.impressionId = impressionId;

            if (shareTarget == 1) {
                StatisticsManager.getInstance().reportShareSuccessWay(info, 3);
            } else if (shareTarget == 2) {
                StatisticsManager.getInstance().reportShareSuccessWay(info, 4);
            }
            ToastManager.getInstance().show(getString(R.string.weixin_toast_share_success));
            finishActivity();
        }

        @Override
        public void onError(UiError e) {
            if (Logger.isEnabled()) {
                Logger.log(TAG, "onError: " + e.errorMessage, "e");
            }
            ToastManager.getInstance().show(getString(R.string.weixin_toast_share_failed));
            finishActivity();
        }

        @Override
        public void onCancel() {
            if (Logger.isEnabled()) {
                Logger.log(TAG, "-->onCancel");
            }
            ToastManager.getInstance().show(getString(R.string.weixin_toast_share_cancel));
            finishActivity();
        }
    };
}
