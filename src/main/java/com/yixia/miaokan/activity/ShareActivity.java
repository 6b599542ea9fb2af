/*
 * Shows a bottom-anchored share sheet for one ShareInfo and sends it to Weibo, WeChat chat, WeChat
 * Moments, QQ friends or Qzone, or copies a link or reports the video as not interesting.
 * showShareView starts it with extras, and onCreate reads them, binds the buttons and picks the
 * copy-link text from the sharing type. Each platform path first fills the shared fields
 * shareTitle, shareDesc, shareDesUrl, shareImgurl and videoUrl, then builds that SDK's request.
 * Results come back through onNewIntent for Weibo, EventBus for WeChat and onActivityResult for
 * QQ, and each shows a toast and finishes.
 */
package com.yixia.miaokan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.baselibrary.application.BaseAppcation;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.FrescoUtils;
import com.yixia.baselibrary.utils.SimpleFrescoLoadListener;
import com.yixia.baselibrary.utils.StringUtils;
import com.yixia.baselibrary.utils.ToastUtils;
import com.yixia.baselibrary.utils.ToolUtil;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.callback.RequestCallback;
import com.yixia.miaokan.model.EventBusBean;
import com.yixia.miaokan.model.POEventBus;
import com.yixia.miaokan.model.ShareInfo;
import com.yixia.miaokan.presenter.SharePresenter;
import com.yixia.miaokan.utils.AccessTokenKeeper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;

/**
 * Desc: 分享页
 */
public class ShareActivity extends Activity implements IWeiboHandler.Response {
    /**
     * The value stored under SHARE_MEDIA_KEY is compared against the SHARE_*_TYPE constants
     * (100–102), not against the platform codes SINA..QZONE.
     */
    public static final String SHARE_INFO_KEY = "shareInfo";// 分享内容
    public static final String SHARE_MEDIA_KEY = "share_media_key";// 分享平台

    private IWeiboShareAPI mWeiboShareAPI;
    private Tencent tencent;
    private IWXAPI wxApi;
    private ShareInfo shareInfo;
    /**
     * Sharing type read from the intent: 100 for a personal page, 101 for the feed, 102 for video
     * detail. It defaults to 101 when the extra is absent.
     */
    private int shareMedia;

    /**
     * Passed to QQ as "cflag". shareToQQ ORs 2 into it, so repeated QQ shares in one instance keep
     * the same value, 2.
     */
    private int mExtarFlag = 0x00;
    /**
     * The next fields are overwritten by each platform method just before its request is built.
     * getImageAndShare reads them later, from the image callback, so they must already hold this
     * share's values. videoUrl is set only on the Weibo video branch and keeps any earlier value
     * otherwise.
     */
    private String shareTitle;
    private String shareDesc;
    private String shareImgurl;
    private String shareDesUrl;
    private String videoUrl;
    private String clipText;

    /**
     * Base links that get an id appended, e.g. shareVideoUrl + scid for a video, or shareUserUrl +
     * suid for a personal page.
     */
    private String shareVideoUrl = UIUtils.getString(R.string.share_video_url);//视频详情页URL
    private String shareUserUrl = UIUtils.getString(R.string.share_user_url);//个人主页URL

    /**
     * Of these, only SHARE_VIDEO_LIST_TYPE shows the "not interested" button; the other two hide
     * it.
     */
    public static final int SHARE_PERSONALPAGE_TYPE = 100;// 分享个人主页
    public static final int SHARE_VIDEO_LIST_TYPE = 101;//首页分享
    public static final int SHARE_VIDEO_DETAIL_TYPE = 102;// 视频详情分享

    /**
     * Platform codes passed to getImageAndShare, shareQQ and shareWX. Their range, 10–14, is
     * separate from the sharing types 100–102.
     */
    public static final int SINA = 10;
    public static final int MOMENT = 11;
    public static final int WECHAT = 12;
    public static final int QQ = 13;
    public static final int QZONE = 14;


    /**
     * Filled by findViewById in initView. They are valid only after setContentView.
     */
    LinearLayout shareDialogMoment;
    LinearLayout shareDialogWechat;
    LinearLayout shareDialogWeibo;
    LinearLayout shareDialogQq;
    LinearLayout shareDialogQzone;
    LinearLayout shareDialogBlacklist;
    LinearLayout shareDialogCopylink;
    LinearLayout shareDialogIgnore;
    TextView shareDialogCancel;
    private SharePresenter sharePresenter;

    /**
     * Sends the sharing type explicitly and plays no transition, so any Context works here.
     */
    public static void showShareView(Context context, ShareInfo info, int shareMedia) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(SHARE_INFO_KEY, info);
        intent.putExtra(SHARE_MEDIA_KEY, shareMedia);
        context.startActivity(intent);
    }

    /**
     * No type extra is set, so getIntentData falls back to SHARE_VIDEO_LIST_TYPE. The context must
     * be an Activity because it is cast to start the bottom-to-top transition.
     */
    public static void showShareView(Context context, ShareInfo info) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(SHARE_INFO_KEY, info);
        context.startActivity(intent);
        UIUtils.startBottom2TopActivityAnimation((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must exist before initView looks up views, and
        // getIntentData must run before initView, which reads shareMedia and shareInfo.
        // Registering on EventBus first lets WeChat result events reach onEventMainThread.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharedialog_layout);
        EventBus.getDefault().register(this);
        getIntentData();
        initPresenter();
        initView();
        initWindow();
    }

    @Override
    protected void onNewIntent(Intent intent) {// 分享微博后，微博回调
        super.onNewIntent(intent);
        if (null == mWeiboShareAPI) {
            mWeiboShareAPI = BaseAppcation.getInstance().getWeiboApi();
        }
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // 101 is the fallback, which also makes the "not interested" button visible.
        shareMedia = intent.getIntExtra(SHARE_MEDIA_KEY, SHARE_VIDEO_LIST_TYPE);
        shareInfo = (ShareInfo) intent.getSerializableExtra(SHARE_INFO_KEY);
    }

    private void initWindow() {
        // Makes the window span the full width, wrap its content and sit at the bottom of the
        // screen, so the activity looks like a bottom sheet.
        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    /**
     * 点击事件
     */
    public void initView() {
        shareDialogMoment = (LinearLayout) findViewById(R.id.share_dialog_moment);
        shareDialogWechat = (LinearLayout) findViewById(R.id.share_dialog_wechat);
        shareDialogWeibo = (LinearLayout) findViewById(R.id.share_dialog_weibo);
        shareDialogQq = (LinearLayout) findViewById(R.id.share_dialog_qq);
        shareDialogQzone = (LinearLayout) findViewById(R.id.share_dialog_qzone);
        shareDialogBlacklist = (LinearLayout) findViewById(R.id.share_dialog_blacklist);
        shareDialogCopylink = (LinearLayout) findViewById(R.id.share_dialog_copylink);
        shareDialogIgnore = (LinearLayout) findViewById(R.id.share_dialog_ignore);
        shareDialogCancel = (TextView) findViewById(R.id.share_dialog_cancel);
        // The blacklist row is hidden for every sharing type.
        shareDialogBlacklist.setVisibility(View.GONE);
        // shareInfo must be non-null here. For type 100 with suid "123", clipText becomes
        // shareUserUrl + "123". Type 102 and any other value hide the ignore row but still copy
        // the video link.
        if (shareMedia == SHARE_PERSONALPAGE_TYPE) {// 个人主页分享
            shareDialogIgnore.setVisibility(View.GONE);
            clipText = shareUserUrl + shareInfo.getSuid();
        } else if (shareMedia == SHARE_VIDEO_LIST_TYPE) {// 加入分享不感兴趣按钮
            shareDialogIgnore.setVisibility(View.VISIBLE);
            clipText = shareVideoUrl + shareInfo.getScid();
        } else {// 其他默认隐藏
            shareDialogIgnore.setVisibility(View.GONE);
            clipText = shareVideoUrl + shareInfo.getScid();
        }

        // Every row gets its own listener instance. Each one dispatches on the clicked view's id,
        // so they all behave the same.
        shareDialogMoment.setOnClickListener(new clickLisenter());
        shareDialogWechat.setOnClickListener(new clickLisenter());
        shareDialogWeibo.setOnClickListener(new clickLisenter());
        shareDialogQq.setOnClickListener(new clickLisenter());
        shareDialogQzone.setOnClickListener(new clickLisenter());
        shareDialogCancel.setOnClickListener(new clickLisenter());
        shareDialogBlacklist.setOnClickListener(new clickLisenter());
        shareDialogCopylink.setOnClickListener(new clickLisenter());
        shareDialogIgnore.setOnClickListener(new clickLisenter());
    }

    class clickLisenter implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each platform row leads to a share method, copy-link writes to the clipboard, ignore
            // calls the server, and cancel closes the sheet.
            switch (v.getId()) {
                case R.id.share_dialog_moment:// 朋友圈
                    // If ToolUtil.packages returns false for the WeChat package, only a toast is
                    // shown and nothing is sent.
                    if (!ToolUtil.packages("com.tencent.mm")) {
                        ToastUtils.showToast("请安装微信客户端后再分享哦");
                    } else {
                        shareWX(MOMENT);
                    }
                    break;
                case R.id.share_dialog_wechat:// 微信
                    if (!ToolUtil.packages("com.tencent.mm")) {
                        ToastUtils.showToast("请安装微信客户端后再分享哦");
                    } else {
                        shareWX(WECHAT);
                    }
                    break;
                case R.id.share_dialog_weibo:// 新浪微博
                    // Weibo has no package check here and goes straight to shareWeibo.
                    shareWeibo();
                    break;
                case R.id.share_dialog_qq:// QQ
                    // Same check as the WeChat rows, but against the QQ package, before the QQ
                    // friends share.
                    if (!ToolUtil.packages("com.tencent.mobileqq")) {
                        ToastUtils.showToast("请安装微信客户端后再分享哦");
                    } else {
                        shareQQ(QQ);
                    }
                    break;
                case R.id.share_dialog_qzone:// QQ空间
                    if (!ToolUtil.packages("com.tencent.mobileqq")) {
                        ToastUtils.showToast("请安装微信客户端后再分享哦");
                    } else {
                        shareQQ(QZONE);
                    }
                    break;
                case R.id.share_dialog_copylink:// 复制链接
                    // Copies the clipText chosen in initView. The sheet stays open afterwards.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(clipText);
                    ToastUtils.showToast("复制成功");
                    break;
                case R.id.share_dialog_ignore:// 加入对此内容不感兴趣
                    // Only a status of 200 posts the EventBusBean carrying the scid, shows the
                    // thanks toast and closes the sheet. Any other status leaves the sheet open
                    // with no message.
                    sharePresenter.ignoreVideo(shareInfo.getScid(), new RequestCallback() {
                        @Override
                        public void onRequestCallback(BaseModel baseMode) {
                            if (baseMode.status == 200) {
                                EventBusBean bean = new EventBusBean(256, "删除不感兴趣");
                                bean.data = shareInfo.getScid();
                                EventBus.getDefault().post(bean);
                                ToastUtils.showToast("感谢您的反馈，我们将为您展示更为精彩的内容");
                                finish();
                            }
                        }
                    });
                    break;
                case R.id.share_dialog_cancel:// 取消按钮
                    // Goes through the overridden finish, so the exit animation plays.
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides the WeChat rows and the QQ rows when ToolUtil.packages reports their package as
     * absent. It needs initView to have run first.
     */
    public void visi() {// 检测有无微信客户端和qq客户端
        if (!ToolUtil.packages("com.tencent.mm")) {
            shareDialogMoment.setVisibility(View.GONE);
            shareDialogWechat.setVisibility(View.GONE);
        }

        if (!ToolUtil.packages("com.tencent.mobileqq")) {
            shareDialogQq.setVisibility(View.GONE);
            shareDialogQzone.setVisibility(View.GONE);
        }
    }

    private void initPresenter() {
        sharePresenter = new SharePresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(POEventBus bean) {
        int id = bean.getId();
        switch (id) {
            case 305:// 微信分享成功回调
                ToastUtils.showToast("分享成功");
                finish();
                break;
            case 306:// 微信分享失败回调
                ToastUtils.showToast("分享失败");
                finish();
                break;
            case 307:// 微信分享取消回调
                ToastUtils.showToast("分享失败");
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 分享到新浪微博.
     */
    public void shareWeibo() {
        // Types 101 and 102 share the video. With title "Cat" and user "Amy", shareDesc becomes
        // "\"Cat\"分享了秒看用户 @Amy 的作品" and the link is shareVideoUrl + scid. Any other type shares
        // the personal page with a fixed slogan as its title.
        shareImgurl = shareInfo.getImgUrl();
        if (shareMedia == SHARE_VIDEO_LIST_TYPE || shareMedia == SHARE_VIDEO_DETAIL_TYPE) {
            shareTitle = shareInfo.getTitle();
            shareDesc = "\"" + shareInfo.getTitle() + "\"" + "分享了秒看用户 @" + shareInfo.getUserName() + " 的作品";
            shareDesUrl = shareVideoUrl + shareInfo.getScid();
            videoUrl = shareInfo.getVideoUrl();
        } else {
            shareTitle = "\"一秒钟观看，十分钟收获\"";
            shareDesc = "分享了秒看用户 @" + shareInfo.getUserName() + " 的个人主页";
            shareDesUrl = shareUserUrl + shareInfo.getSuid();
        }
        getImageAndShare(SINA);
    }

    /**
     * 1、获取图片；2、分享到对应平台
     *
     * @param platform
     */
    private void getImageAndShare(final int platform) {
        // Gets a thumbnail in one of three ways: the Fresco result, the launcher icon when loading
        // fails, or the launcher icon when no Uri can be made. It then sends to SINA, WECHAT or
        // MOMENT. The QQ codes are not handled, so passing one does nothing.
        Uri uri = FrescoUtils.getUri(shareImgurl);
        if (uri != null) {
            new FrescoUtils().loadImage(this, uri, FrescoUtils.buildRequest(uri, 100, 100), new SimpleFrescoLoadListener() {
                @Override
                public boolean onFullResult(Context context, Uri uri, DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // If the result is null or not a CloseableBitmap, nothing is shared and the
                    // sheet stays open. The reference is still released below.
                    CloseableReference<CloseableImage> result = dataSource.getResult();
                    Bitmap shareBitmap;
                    if (result != null && result.get() instanceof CloseableBitmap) {
                        CloseableBitmap closeableBitmap = (CloseableBitmap) result.get();
                        shareBitmap = closeableBitmap.getUnderlyingBitmap();
                        // Makes a 120×120 copy to pass on, because the underlying bitmap belongs
                        // to the reference released right after. The 100×100 request size is only
                        // a decode hint.
                        shareBitmap = Bitmap.createScaledBitmap(shareBitmap, 120, 120, true);
                        if (platform == SINA) {
                            shareToWeibo(shareBitmap);
                        } else if (platform == WECHAT) {
                            shareWechat(shareBitmap);
                        } else if (platform == MOMENT) {
                            shareMoment(shareBitmap);
                        }
                    }
                    // Runs on every path through onFullResult, so the Fresco reference is always
                    // released.
                    CloseableReference.closeSafely(result);
                    return true;
                }

                @Override
                public void onFailure(Context context, Uri uri, Throwable t) {
                    // A load failure still shares, using the app icon as the thumbnail.
                    Bitmap shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    if (platform == SINA) {
                        shareToWeibo(shareBitmap);
                    } else if (platform == WECHAT) {
                        shareWechat(shareBitmap);
                    } else if (platform == MOMENT) {
                        shareMoment(shareBitmap);
                    }
                }
            });
        } else {
            // When FrescoUtils.getUri returns null, nothing is loaded and the app icon is used
            // directly.
            Bitmap shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            if (platform == SINA) {
                shareToWeibo(shareBitmap);
            } else if (platform == WECHAT) {
                shareWechat(shareBitmap);
            } else if (platform == MOMENT) {
                shareMoment(shareBitmap);
            }
        }
    }

    /**
     * 封装微博分享.
     *
     * @param shareBitmap
     */
    public void shareToWeibo(Bitmap shareBitmap) {
        // The text comes from shareDesc. The media object is a video for types 101 and 102 and a
        // web page otherwise. The current time in milliseconds serves as the transaction id.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj();
        if (shareMedia == SHARE_VIDEO_LIST_TYPE || shareMedia == SHARE_VIDEO_DETAIL_TYPE) {
            weiboMessage.mediaObject = getVideoObj(shareBitmap);
        } else {
            weiboMessage.mediaObject = getWebpageObj(shareBitmap);
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        share(request);
    }

    /**
     * Creates and registers the API lazily on first use, then returns the same instance
     * afterwards.
     */
    public IWeiboShareAPI getWeiboAPI() {
        if (mWeiboShareAPI == null) {
            registerAPI();
        }
        return mWeiboShareAPI;
    }

    /**
     * 注册新浪微博.
     */
    public void registerAPI() {
        // The null check makes repeated calls create and register the API only once per activity
        // instance.
        if (mWeiboShareAPI == null) {
            //创建微博分享接口实例
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            //将应用注册到新浪微博中
            mWeiboShareAPI.registerApp();
        }
    }

    /**
     * 创建微博认证信息并发送请求
     *
     * @param request 发送消息请求
     */
    private void share(SendMultiMessageToWeiboRequest request) {
        // Builds AuthInfo from the app key, the redirect URL resource and a fixed scope list, and
        // reuses the saved token when there is one. The token is an empty string when none is
        // saved.
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", getString(R.string.share_weibo_redirect_url),
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        //读取保存的Token
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(BaseAppcation.getmContext());

        String token = "";

        if (accessToken != null) {
            //获取令牌
            token = accessToken.getToken();
        }

        //发送请求
        getWeiboAPI().sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException e) {
                ToastUtils.showToast("分享失败");
                finish();
            }

            @Override
            public void onComplete(Bundle bundle1) {
                // Whatever token the bundle parses to is stored, replacing the saved one.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle1);
                //保存Token
                AccessTokenKeeper.writeAccessToken(BaseAppcation.getmContext(), newToken);
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast("分享失败");
            }
        });
    }

    /**
     * 文本
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // Reads shareDesc, so shareWeibo must have set it first.
        textObject.text = shareDesc;
        return textObject;
    }

    /**
     * 图片
     */
    private ImageObject getImageObj(Bitmap shareBitmap) {
        // Wraps the given bitmap as a Weibo image object.
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(shareBitmap);
        return imageObject;
    }

    /**
     * 视频
     */
    private VideoObject getVideoObj(Bitmap shareBitmap) {
        VideoObject videoObject = new VideoObject();
        // Gets a fresh GUID per share. The description is the fixed slogan, and the title and
        // default text come from shareTitle.
        videoObject.identify = Utility.generateGUID();
        videoObject.title = shareTitle;
        videoObject.description = "\"一秒钟观看，十分钟收获\"";
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            shareBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("Weibo.BaseMediaObject put thumb failed");
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The thumbnail is set from the bitmap passed in.
        videoObject.setThumbImage(shareBitmap);
        // The action URL opens the video page. Both data URLs use videoUrl, which shareWeibo sets
        // on the video branch.
        videoObject.actionUrl = shareDesUrl;
        videoObject.dataUrl = videoUrl;
        videoObject.dataHdUrl = videoUrl;
        videoObject.duration = 10;
        videoObject.defaultText = shareTitle;
        return videoObject;
    }

    /**
     * 分享网页
     *
     * @return
     */
    private WebpageObject getWebpageObj(Bitmap shareBitmap) {
        // Used for type 100. With user "Amy" the title is "\"Amy\"的个人主页". The description and
        // default text are shareTitle, which shareWeibo sets to the fixed slogan for this type.
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "\"" + shareInfo.getUserName() + "\"的个人主页";
        mediaObject.description = shareTitle;// 分享的文字内容
        mediaObject.setThumbImage(shareBitmap);
        mediaObject.actionUrl = shareDesUrl;
        mediaObject.defaultText = shareTitle;// 分享的文字内容
        return mediaObject;
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        try {
            if (baseResp != null) {
                switch (baseResp.errCode) {
                    case 0:// 成功
                        ToastUtils.showToast("分享成功");
                        break;
                    case 1:// 取消
                        ToastUtils.showToast("分享失败");
                        break;
                    case 2:// 失败
                        ToastUtils.showToast("分享失败");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    // ----------------------------------------分享到QQ空间、QQ好友------------------------------------------

    private void shareQQ(int platform) {
        // Uses the app-wide Tencent instance. With user "Amy" and title "Cat", QQ gets the title
        // "【Amy】Cat" and the description "Cat". Qzone gets the fixed title "秒看视频" and the
        // description "【Amy】Cat". The image is passed as a URL; no bitmap is downloaded.
        tencent = BaseAppcation.getInstance().getTencentApi();
        shareImgurl = shareInfo.getImgUrl();
        if (platform == QQ) {
            if (shareMedia == SHARE_VIDEO_LIST_TYPE || shareMedia == SHARE_VIDEO_DETAIL_TYPE) {
                shareTitle = "【" + shareInfo.getUserName() + "】" + shareInfo.getTitle();
                shareDesc = shareInfo.getTitle();
                shareDesUrl = shareVideoUrl + shareInfo.getScid();
            } else {
                shareTitle = "秒看视频";
                shareDesc = "分享了秒看用户\"" + shareInfo.getUserName() + "\"的个人主页";
                shareDesUrl = shareUserUrl + shareInfo.getSuid();
            }
            shareToQQ();
        } else if (platform == QZONE) {
            shareTitle = "秒看视频";
            if (shareMedia == SHARE_VIDEO_LIST_TYPE || shareMedia == SHARE_VIDEO_DETAIL_TYPE) {
                shareDesUrl = shareVideoUrl + shareInfo.getScid();
                shareDesc = "【" + shareInfo.getUserName() + "】" + shareInfo.getTitle();
            } else {
                shareDesc = "分享了秒看用户\"" + shareInfo.getUserName() + "\"的个人主页";
                shareDesUrl = shareUserUrl + shareInfo.getSuid();
            }
            shareToQQZone();
        }
    }

    /**
     * 分享到QQ空间
     */
    public void shareToQQZone() {
        // req_type 1 is image-with-text per the comment. Qzone takes the image as a list, so
        // shareImgurl is wrapped as a single entry.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);// 图文分享
        params.putString("title", shareTitle);
        params.putString("summary", shareDesc);
        params.putString("targetUrl", shareDesUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(shareImgurl);
        params.putStringArrayList("imageUrl", imageUrls);
        doShareToQzone(params);
    }

    /**
     * 执行QQ空间分享
     *
     * @param params 参数
     */
    private void doShareToQzone(final Bundle params) {
        // Falls back to a new instance when the app-wide one is null. The share call itself is
        // posted to the main handler and checks for null again there.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        ThreadManager.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != tencent) {
                    tencent.shareToQzone(ShareActivity.this, params, qqZoneShareListener);
                }
            }
        });
    }

    /**
     * 分享到QQ
     */
    public void shareToQQ() {
        // Sets bit 2 on the persistent field before it is sent as cflag.
        mExtarFlag |= 2;
        final Bundle params = new Bundle();
        params.putString("title", shareTitle);
        params.putString("targetUrl", shareDesUrl);
        params.putString("summary", shareDesc);
        params.putString("imageUrl", shareImgurl);
        params.putString("appName", "秒看");
        params.putInt("req_type", 1);// 默认图文分享
        params.putInt("cflag", mExtarFlag);
        doShareToQQ(params);
    }

    /**
     * 执行QQ分享
     *
     * @param params 参数
     */
    private void doShareToQQ(final Bundle params) {
        // Same fallback and main-handler posting as doShareToQzone, but uses the QQ friends
        // listener.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        ThreadManager.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != tencent) {
                    tencent.shareToQQ(ShareActivity.this, params, qqShareListener);
                }
            }
        });
    }

    /**
     * Handles QQ friends results, forwarded from onActivityResult. Every outcome finishes the
     * sheet; cancel and error both show the failure toast.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {// 取消分享回调
            ToastUtils.showToast("分享失败");
            finish();
        }

        @Override
        public void onComplete(Object response) {// 分享成功回调
            ToastUtils.showToast("分享成功");
            finish();
        }

        @Override
        public void onError(UiError error) {// 分享失败回调
            ToastUtils.showToast("分享失败");
            finish();
        }
    };

    /**
     * Qzone counterpart of qqShareListener, with the same toast and finish on each outcome.
     */
    IUiListener qqZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtils.showToast("分享失败");
            finish();
        }

        @Override
        public void onComplete(Object o) {
            ToastUtils.showToast("分享成功");
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showToast("分享失败");
            finish();
        }
    };


    // -------------------------------------微信、朋友圈-----------------------------------------------------
    private void shareWX(final int platform) {
        // Sets only the image URL. shareWechat and shareMoment build their text directly from
        // shareInfo instead of using the shared fields.
        shareImgurl = shareInfo.getImgUrl();
        getImageAndShare(platform);
    }

    /**
     * 分享到朋友圈
     */
    private void shareMoment(Bitmap thumb) {
        // The whole body is wrapped in a try block, so an exception is only printed and the sheet
        // stays open with no toast.
        try {
            WXWebpageObject webPage = new WXWebpageObject();
            WXMediaMessage msg = new WXMediaMessage(webPage);
            String desc = "";
            String title = "";
            if (shareMedia == SHARE_VIDEO_LIST_TYPE || shareMedia == SHARE_VIDEO_DETAIL_TYPE) {
                // With title "Cat" and user "Amy", the title and description both become
                // "\"Cat\"分享了秒看用户@Amy的作品".
                webPage.webpageUrl = shareVideoUrl + shareInfo.getScid();
                title = "\"" + shareInfo.getTitle() + "\"" + "分享了秒看用户@" + shareInfo.getUserName() + "的作品";
                if (!StringUtils.isEmpty(title)) {
                    msg.title = title;
                } else {
                    msg.title = "秒看视频";
                }
                msg.description = title;
            } else {
                // For a personal page, the title is the "分享了…的个人主页" text and the description comes
                // from the share_site string.
                webPage.webpageUrl = shareUserUrl + shareInfo.getSuid();
                desc = "分享了秒看用户\"" + shareInfo.getUserName() + "\"的个人主页";
                if (!StringUtils.isEmpty(desc)) {
                    msg.title = desc;
                } else {
                    msg.title = "秒看视频";
                }
                msg.description = getString(R.string.share_site);
            }
            // Guards against a null bitmap by using the app icon instead.
            if (thumb == null) {
                thumb = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            }
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // 分享到朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            // Created and registered once per activity instance, then reused by both WeChat
            // methods.
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
            // The result does not come back here. It arrives later as a POEventBus id of 305–307
            // in onEventMainThread.
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享到微信好友
     *
     * @param thumb
     */
    private void shareWechat(Bitmap thumb) {
        WXWebpageObject webPage = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage(webPage);
        // With title "Cat" and user "Amy", the title is "Cat" and the description is
        // "分享自Amy的秒看，一起来看". An empty title falls back to "秒看视频".
        if (shareMedia == SHARE_VIDEO_LIST_TYPE || shareMedia == SHARE_VIDEO_DETAIL_TYPE) {
            webPage.webpageUrl = shareVideoUrl + shareInfo.getScid();
            String title = shareInfo.getTitle();
            if (!StringUtils.isEmpty(title)) {
                msg.title = title;
            } else {
                msg.title = "秒看视频";
            }
            String description = "分享自" + shareInfo.getUserName() + "的秒看，一起来看";
            msg.description = description;
        } else {
            // For a personal page, the title and description are the same "分享了…的个人主页" text.
            webPage.webpageUrl = shareUserUrl + shareInfo.getSuid();
            String desc = "分享了秒看用户\"" + shareInfo.getUserName() + "\"的个人主页";
            if (!StringUtils.isEmpty(desc)) {
                msg.title = desc;
            } else {
                msg.title = "秒看视频";
            }
            msg.description = desc;
        }
        // Same null-bitmap fallback as shareMoment.
        if (thumb == null) {
            thumb = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        }
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // scene 这个属性代表了 发送到微信的哪个位置，可选参数有WXSceneSession（会话，默认值）、WXSceneTimeline（朋友圈）、WXSceneFavorite（收藏）
        req.scene = SendMessageToWX.Req.WXSceneSession;
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        // The result arrives through the same EventBus ids as Moments.
        wxApi.sendReq(req);
    }

    // ---------------------------------------分享结束----------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards QQ results to the SDK together with the listener for the matching share: 10103
        // for QQ friends and 10104 for Qzone, per the comments. Any other code goes only to super.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);// 回调QQ好友分享
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqZoneShareListener); // 回调QQ空间分享
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Every close path, whether cancel, results or ignore, goes through here, so the
        // top-to-bottom exit animation always plays after super.finish.
        super.finish();
        UIUtils.backTop2BottomActivityAnimation(ShareActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. Without it, the bus would keep delivering to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
