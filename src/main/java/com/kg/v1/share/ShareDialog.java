/*
 * Builds a full-width dialog at the bottom of the screen with a four-column grid of share targets,
 * and turns a tap on one into a share. The constructor fills the grid and registers the dialog as
 * the adapter's click listener and as its own dismiss listener. onItemClick works out the link,
 * picture and text from the ShareInfo. It then either hands the ShareInfo to WeixinShareController
 * or starts a screen with extras, and dismisses the dialog after either. The WeChat branches write
 * shareTo, url and thumbUrl into the caller's ShareInfo.
 */
package com.kg.v1.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.kg.v1.card.DefaultCardEventListener;
import com.kg.v1.common.AbTestManager;
import com.lanveto.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The share sheet of a video or a user page: a grid of share targets (ShareAdapter). WeChat
 * (Moments or a chat), QQ (a chat or Qzone) and Weibo go through their SDKs; a video can also be
 * shared as a picture (the share page of SimpleFragmentActivity); "more" is the system's share
 * sheet with the title and the link.
 */
public class ShareDialog extends Dialog implements ShareAdapter.ShareItemListener, DialogInterface.OnDismissListener {

    /**
     * Called on every dismissal, whether it came from a tap on a target or from any other way of
     * closing, because onDismiss forwards each one.
     */
    public interface DialogDismissListener {
        void onDialogDismiss();
    }

    private final Activity activity;
    private final ShareInfo shareInfo;
    private DialogDismissListener dismissListener;

    public ShareDialog(Activity activity, ShareInfo shareInfo) {
        super(activity);
        this.activity = activity;
        this.shareInfo = shareInfo;
        // Has to come before setContentView, because Android rejects window features once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RecyclerView grid = new RecyclerView(activity);
        grid.setBackgroundResource(R.color.white);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        List<ShareItem> items = new ArrayList<>();
        items.add(item(R.mipmap.kg_share_pyq, R.string.kg_share_weixin_pyq, SharePlatform.WEIXIN_PYQ));
        items.add(item(R.mipmap.ic_login_wechat, R.string.kg_share_weixin, SharePlatform.WEIXIN_FRIEND));
        items.add(item(R.mipmap.ic_login_qq, R.string.kg_share_qq, SharePlatform.QQ_FRIEND));
        items.add(item(R.mipmap.kg_share_qzone, R.string.kg_share_qzone, SharePlatform.QQ_KJ));
        items.add(item(R.mipmap.ic_login_sina, R.string.kg_share_sina, SharePlatform.SINA));
        // The picture target needs a videoId and is left out for shareType 1. For example, videoId
        // "v1" with shareType 0 gives seven items, while an empty videoId gives six.
        if (!TextUtils.isEmpty(shareInfo.videoId) && shareInfo.shareType != 1) {
            items.add(item(R.mipmap.kg_share_picture, R.string.kg_share_bitmap, SharePlatform.PICTURE));
        }
        // "More" stays last, after the optional picture target, and uses the platform's own share
        // icon.
        items.add(item(android.R.drawable.ic_menu_share, R.string.kg_share, SharePlatform.MORE));
        ShareAdapter adapter = new ShareAdapter(activity);
        adapter.setData(items);
        adapter.setItemClickListener(this);
        grid.setAdapter(adapter);
        setContentView(grid);
        // Set after setContentView so the window is anchored at the bottom, full width, with its
        // height fitting the grid's rows.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog registers itself here, so a listener added later through setDismissListener
        // is still reached.
        setOnDismissListener(this);
    }

    /**
     * Resolves the title now from the activity's resources, so the adapter receives plain text.
     */
    private ShareItem item(int iconRes, int titleRes, SharePlatform platform) {
        ShareItem item = new ShareItem();
        item.iconRes = iconRes;
        item.title = activity.getString(titleRes);
        item.platform = platform;
        return item;
    }

    public void setDismissListener(DialogDismissListener listener) {
        dismissListener = listener;
    }

    /** The shared link: the one given, else a video's, from the template the share picture uses. */
    private String link() {
        // A non-empty shareUrl wins. With neither shareUrl nor videoId, the empty or null shareUrl
        // is returned, which leaves the text as the bare title.
        if (!TextUtils.isEmpty(shareInfo.shareUrl) || TextUtils.isEmpty(shareInfo.videoId)) {
            return shareInfo.shareUrl;
        }
        // The template comes from the A/B setting kuaiGengShareVideoUri and falls back to the
        // bundled string. replace swaps every {videoId} placeholder for the id.
        return AbTestManager.getInstance().getString("kuaiGengShareVideoUri",
                activity.getString(R.string.kg_share_video_uri)).replace("{videoId}", shareInfo.videoId);
    }

    @Override
    public void onItemClick(ShareItem item) {
        String link = link();
        // The cover is preferred; imageUrl is only used when coverUrl is empty.
        String image = TextUtils.isEmpty(shareInfo.coverUrl) ? shareInfo.imageUrl : shareInfo.coverUrl;
        // With title "Cats" and a link L, the text is "Cats L"; with no link it is just "Cats".
        String text = TextUtils.isEmpty(link) ? shareInfo.title : shareInfo.title + " " + link;
        switch (item.platform) {
            case WEIXIN_PYQ:
            case WEIXIN_FRIEND:
                // url and thumbUrl are written into the shared ShareInfo before the controller
                // reads it.
                shareInfo.shareTo = item.platform == SharePlatform.WEIXIN_PYQ ? 1 : 0;
                shareInfo.url = link;
                shareInfo.thumbUrl = image;
                new WeixinShareController(activity).shareVideo(shareInfo);
                break;
            case QQ_FRIEND:
            case QQ_KJ:
                // QQShare_type is 1 for a chat and 2 for Qzone. The other extras pass along the
                // content, the from page and the statistics ids.
                activity.startActivity(new Intent(activity, QQShareActivity.class)
                        .putExtra("QQShare_type", item.platform == SharePlatform.QQ_FRIEND ? 1 : 2)
                        .putExtra("QQShare_title", shareInfo.title)
                        .putExtra("QQShare_content", shareInfo.description)
                        .putExtra("QQShare_imageUrl", image)
                        .putExtra("QQShare_targetUrl", link)
                        .putExtra("QQShare_from", shareInfo.from)
                        .putExtra("QQshare_videoid", shareInfo.videoId)
                        .putExtra("QQshare_contentid", shareInfo.contentId)
                        .putExtra("QQshare_cateid", shareInfo.cateId)
                        .putExtra("QQshare_channelid", shareInfo.channelId)
                        .putExtra("QQshare_impressionid", shareInfo.impressionId));
                break;
            case SINA:
                // No sinashare_SHARETYPE extra is set, so the Weibo screen takes its text path.
                activity.startActivity(new Intent(activity, SinaShareActivity.class).putExtra("sinashare_text", text));
                break;
            case PICTURE:
                // Passes a fixed fragmentWho value. It sends coverUrl as it is, without the
                // imageUrl fallback used for WeChat and QQ.
                activity.startActivity(new Intent().setClassName(activity, DefaultCardEventListener.FRAGMENT_ACTIVITY)
                        .putExtra("fragmentWho", 74505)
                        .putExtra("video_id", shareInfo.videoId)
                        .putExtra("video_title", shareInfo.title)
                        .putExtra("video_cover_url", shareInfo.coverUrl)
                        .putExtra("video_username", shareInfo.authorName));
                break;
            // Of the items built here, only MORE reaches this branch. The chooser is titled with
            // the item's own title.
            default:
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
                activity.startActivity(Intent.createChooser(send, item.title));
                break;
        }
        // Dismissing after the launch triggers onDismiss and so the listener.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is optional.
        if (dismissListener != null) {
            dismissListener.onDialogDismiss();
        }
    }
}
