/*
 * Builds a shareable poster for a video or a comment and sends a snapshot of it to WeChat, QQ,
 * Sina or the photo gallery. onCreate reads the fragment arguments, the signed-in user and the
 * share URL, and the views that initView then fills depend on those fields. The poster shows the
 * sharer, the video cover and author or a quoted comment, today's date and weekday, and a QR code
 * that encodes the share URL. Each share button draws the poster layout into a bitmap with
 * getShotBmp, then either passes the bitmap to WeChat or saves it as a JPEG with
 * saveImageToGallery and starts the QQ or Sina activity with the saved path.
 */
package com.kg.v1.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.base.AbsHandlerFragment;
import com.kg.v1.common.AbTestManager;
import com.kg.v1.common.DateUtil;
import com.kg.v1.common.DeviceInfo;
import com.kg.v1.common.FileUtil;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.user.UserSession;
import com.kg.v1.view.CircleImageView;
import com.kuaigeng.video.image.loader.core.ImageLoader;
import com.yixia.qrimage.QrCodeEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class KgShareBitmapFragment extends AbsHandlerFragment implements View.OnClickListener {
    /**
     * Argument keys read in onCreate; the caller fills a Bundle with these keys before attaching
     * the fragment.
     */
    public static final String VIDEO_COVER_URL = "video_cover_url";
    public static final String VIDEO_USER_ICON_URL = "video_user_icon_url";
    public static final String VIDEO_USER_NAME = "video_username";
    public static final String VIDEO_TITLE = "video_title";
    public static final String VIDEO_LENGTH = "video_length";
    public static final String VIDEO_ID = "video_id";
    public static final String SHARE_COMMENT = "share_comment";
    public static final String COMMENT_CONTENT = "comment_content";
    public static final String COMMENT_USERNAME = "comment_username";
    private View mViewGroup;
    private TextView title;
    private CircleImageView userIcon;
    private CircleImageView videoUserIcon;
    private TextView userName;
    private TextView videoUserName;
    private TextView weekText;
    private TextView gregorianCalendar;
    private ImageView videoCover;
    private ImageView twoDementionCode;
    private TextView videoTitle;
    private TextView videoLength;
    private TextView scanTips;
    private ImageView shareMoment;
    private ImageView shareWechat;
    private ImageView shareQQ;
    private ImageView shareSina;
    private ImageView shareSavegallery;
    private RelativeLayout shareBitmapLayout;
    private LinearLayout shareVideoInfo;
    private LinearLayout shareCommentInfo;
    /**
     * Chooses between the comment layout and the video-info layout in initView.
     */
    private boolean isShareComment;
    private String commentContentStr;
    private TextView commentVideoName;
    private TextView commentContent;
    private String commentUsernameStr;
    private TextView commentUserName;
    private TextView shareCommentTips;
    /**
     * Set in onCreate and encoded into the QR code in initView, so onCreate must run first.
     */
    private String shareUrl;
    private String videoCoverUrl;
    private String videoUserIconUrlStr;
    private String videoUserNameStr;
    private String videoTitleStr;
    private String videoLengthStr;
    private String videoIDStr;
    private String userIconUrlStr;
    private String userNameStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoCoverUrl = getArguments().getString(VIDEO_COVER_URL);
            videoUserIconUrlStr = getArguments().getString(VIDEO_USER_ICON_URL);
            videoUserNameStr = getArguments().getString(VIDEO_USER_NAME);
            videoTitleStr = getArguments().getString(VIDEO_TITLE);
            videoLengthStr = getArguments().getString(VIDEO_LENGTH);
            videoIDStr = getArguments().getString(VIDEO_ID);
            isShareComment = getArguments().getBoolean(SHARE_COMMENT);
            commentContentStr = getArguments().getString(COMMENT_CONTENT);
            commentUsernameStr = getArguments().getString(COMMENT_USERNAME);
        }

        // When no one is signed in, a fixed display name is shown and no avatar URL is set;
        // initView only loads the sharer's avatar when someone is signed in.
        if (UserSession.getInstance().isLoggedIn()) {
            userNameStr = UserSession.getInstance().getNickname();
            userIconUrlStr = UserSession.getInstance().getAvatarUrl();
        } else {
            userNameStr = "示例用户";
        }
        // The template comes from AbTestManager with the kg_share_video_uri setting as default.
        // {videoId} becomes the id, or an empty string when there is none. {source} is fixed to "9".
        shareUrl = AbTestManager.getInstance().getString("kuaiGengShareVideoUri", getString(R.string.kg_share_video_uri));
        shareUrl = shareUrl.replace("{videoId}", TextUtils.isEmpty(videoIDStr) ? "" : videoIDStr);
        shareUrl = shareUrl.replace("{source}","9");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so if the view is created again the same view is returned and
        // initView runs only once.
        if (mViewGroup == null) {
            mViewGroup = inflater.inflate(R.layout.kg_share_bitmap, container, false);
            initView(mViewGroup);
        }
        return mViewGroup;
    }

    protected void initView(View view) {
        view.findViewById(R.id.title_back_img).setOnClickListener(this);
        view.findViewById(R.id.title_back_img).setVisibility(View.VISIBLE);
        title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.kg_share_bitmap);
        shareBitmapLayout = (RelativeLayout) view.findViewById(R.id.share_bitmap_layout);
        userIcon = (CircleImageView) view.findViewById(R.id.user_icon_img);
        videoUserIcon = (CircleImageView) view.findViewById(R.id.video_user_icon);
        userName = (TextView) view.findViewById(R.id.user_nick_name);
        videoUserName = (TextView) view.findViewById(R.id.video_user_name);
        weekText = (TextView) view.findViewById(R.id.week_text);
        gregorianCalendar = (TextView) view.findViewById(R.id.calendar_text);
        scanTips = (TextView) view.findViewById(R.id.scan_tips);
        // INVISIBLE rather than GONE keeps the tip's space in the layout, so showing it for a
        // snapshot does not shift the rest of the poster.
        scanTips.setVisibility(View.INVISIBLE);
        videoCover = (ImageView) view.findViewById(R.id.video_cover_img);
        twoDementionCode = (ImageView) view.findViewById(R.id.two_dimension_code);
        videoTitle = (TextView) view.findViewById(R.id.video_name);
        videoLength = (TextView) view.findViewById(R.id.video_length);
        shareMoment = (ImageView) view.findViewById(R.id.share_moment);
        shareWechat = (ImageView) view.findViewById(R.id.share_wechat);
        shareQQ = (ImageView) view.findViewById(R.id.share_qq);
        shareSina = (ImageView) view.findViewById(R.id.share_sina);
        shareSavegallery = (ImageView) view.findViewById(R.id.share_savegallery);

        shareVideoInfo = (LinearLayout) view.findViewById(R.id.share_video_info);
        shareCommentInfo = (LinearLayout) view.findViewById(R.id.share_comment_info);
        commentVideoName = (TextView) view.findViewById(R.id.comment_video_name);
        commentContent = (TextView) view.findViewById(R.id.comment_content_text);
        commentUserName = (TextView) view.findViewById(R.id.comment_user_name);
        shareCommentTips = (TextView) view.findViewById(R.id.share_comment_tips);

        shareMoment.setOnClickListener(this);
        shareWechat.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareSina.setOnClickListener(this);
        shareSavegallery.setOnClickListener(this);

        if (UserSession.getInstance().isLoggedIn()) {
            ImageLoader.getInstance().displayImage(userIconUrlStr, userIcon, ImageOptions.avatarOptions());
        }
        userName.setText(userNameStr);
        ImageLoader.getInstance().displayImage(videoUserIconUrlStr, videoUserIcon, ImageOptions.avatarOptions());
        ImageLoader.getInstance().displayImage(videoCoverUrl, videoCover, ImageOptions.coverOptions());
        videoUserName.setText(videoUserNameStr);
        videoTitle.setText(videoTitleStr);
        videoLength.setText(videoLengthStr);
        // Only the digit groups are styled. In "yyyy年MM月dd日" the year is at indices 0-4, the month
        // at 5-7 and the day at 8-10, while the 年 and 月 characters at 4 and 7 and the final 日 keep
        // the default size and color.
        String nowdate = DateUtil.format(System.currentTimeMillis(), "yyyy年MM月dd日");
        SpannableString sp = new SpannableString(nowdate);
        sp.setSpan(new RelativeSizeSpan(1.4f), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new RelativeSizeSpan(1.4f), 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new RelativeSizeSpan(1.4f), 8, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 8, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        gregorianCalendar.setText(sp);

        String week = DateUtil.format(System.currentTimeMillis(), "EEEE");
        weekText.setText(week);
        // The first decode reads only the icon's size, and the icon's height is then scaled to a
        // width of 5dp. For example, with a 60x40 resource and 5dp equal to 15px, the height is 15
        // * 40 / 60 = 10, using integer division.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.share_icon, options);
        int iconWidth = DeviceInfo.dpToPx(getContext(), 5);
        int iconHeight = iconWidth * options.outHeight / options.outWidth;
        options.outWidth = iconWidth;
        options.outHeight = iconHeight;
        options.inJustDecodeBounds = false;
        // createScaledBitmap performs the actual resize to iconWidth x iconHeight, and the result
        // is passed to the QR encoder together with the URL.
        Bitmap iconBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.share_icon, options), iconWidth, iconHeight, true);
        int QrSize = DeviceInfo.dpToPx(getContext(), 100);
        Bitmap qrBitmap = QrCodeEncoder.encode(shareUrl, QrSize, QrSize, iconBitmap);
        twoDementionCode.setImageBitmap(qrBitmap);

        // In comment mode the comment block replaces the video block; in both modes the share tips
        // are shown.
        if (isShareComment) {
            shareCommentInfo.setVisibility(View.VISIBLE);
            shareVideoInfo.setVisibility(View.GONE);
            shareCommentTips.setVisibility(View.VISIBLE);
            commentVideoName.setText(videoTitleStr);
            // The comment is wrapped in quote marks so that the first and last characters can be
            // replaced by image spans; flag 33 has the same value as SPAN_EXCLUSIVE_EXCLUSIVE. For
            // example, the comment hi becomes a 4-character string, with the left image over index
            // 0-1 and the right image over 3-4.
            commentContentStr = "\"" + commentContentStr + "\"";
            SpannableString spannable = new SpannableString(commentContentStr);
            spannable.setSpan(new ImageSpan(getContext(), R.mipmap.comment_draw_left), 0, 1, 33);
            spannable.setSpan(new ImageSpan(getContext(), R.mipmap.comment_draw_right), commentContentStr.lastIndexOf("\""), commentContentStr.length(), 33);
            commentContent.setText(spannable);
            commentUserName.setText(getString(R.string.comment_user_name, commentUsernameStr));
        } else {
            shareCommentInfo.setVisibility(View.GONE);
            shareVideoInfo.setVisibility(View.VISIBLE);
            shareCommentTips.setVisibility(View.VISIBLE);
        }



    }

    @Override
    protected void handleMessageImpl(Message msg) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back_img) {
            getActivity().finish();
        } else if (id == R.id.share_moment) {
            scanTips.setVisibility(View.VISIBLE);
            // The moment button passes share type 1 and the wechat button passes 0, both with the
            // in-memory bitmap rather than a saved file.
            shareToWeixin(1, getShotBmp());
            scanTips.setVisibility(View.INVISIBLE);
        } else if (id == R.id.share_wechat) {
            scanTips.setVisibility(View.VISIBLE);
            shareToWeixin(0, getShotBmp());
            scanTips.setVisibility(View.INVISIBLE);
        } else if (id == R.id.share_qq) {
            scanTips.setVisibility(View.VISIBLE);
            // QQ and Sina get a file path, so the snapshot is saved first; the Sina share also
            // receives the bitmap, but only the path is put into its intent.
            String path = saveImageToGallery(getShotBmp());
            shareToQQ(path);
            scanTips.setVisibility(View.INVISIBLE);
        } else if (id == R.id.share_sina) {
            scanTips.setVisibility(View.VISIBLE);
            Bitmap bitmap = getShotBmp();
            String path = saveImageToGallery(bitmap);
            shareToSina(bitmap, path);
            scanTips.setVisibility(View.INVISIBLE);
        } else if (id == R.id.share_savegallery) {
            scanTips.setVisibility(View.VISIBLE);
            String path = saveImageToGallery(getShotBmp());
            // The toast appears only when FileUtil.isEmpty does not flag the path that
            // saveImageToGallery returned.
            boolean isEmpty = FileUtil.isEmpty(path);
            if (!isEmpty) {
                ToastManager.getInstance().show(getContext(), "已保存到手机相册");
            }
            scanTips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the layout's current measured size, so it must be called after layout, because
     * Bitmap.createBitmap rejects a width or height of zero. RGB_565 has no alpha channel, so any
     * transparent areas are drawn as black.
     */
    private Bitmap getShotBmp() {
        int viewWidth = shareBitmapLayout.getWidth();
        int viewHeight = shareBitmapLayout.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        shareBitmapLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a timestamp-named JPEG under qrPicture in the external cache directory,
     * then registers it with MediaStore and the media scanner. It returns the file's absolute path
     * if the file exists afterwards and null otherwise, for example after an IOException, which
     * deletes the file.
     */
    public String saveImageToGallery(Bitmap mBitmap) {
        String path = null;
        File appDir = new File(getContext().getExternalCacheDir(), "/qrPicture/");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        ByteArrayOutputStream compressBitmap = null;
        try {
            fos = new FileOutputStream(file);
            compressBitmap = new ByteArrayOutputStream();
            // 其中CompressFormat可以为PNG,JPG,WEBP
            // quality为压缩后图片的质量0-100, 100即为不压缩
            int quality = 100;
            // compress方法是压缩图片
            mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, compressBitmap);
            // Lowers the JPEG quality by 5 per pass until the output is at most 200 * 1024 =
            // 204800 bytes, clearing the buffer each time so that only the latest encoding is
            // kept. For example, 300KB at 100 and 190KB at 95 stops at 95.
            while (compressBitmap.toByteArray().length > 200 * 1024) {
                compressBitmap.reset();
                quality -= 5;
                mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, compressBitmap);
            }
            compressBitmap.writeTo(fos);
            compressBitmap.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (compressBitmap != null) {
                    compressBitmap.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ignored) {
            }
        }
        // 保存图片后发送广播通知更新数据库
        try {
            // insertImage adds an entry to the system gallery, and the scan broadcast that follows
            // asks the media scanner to index the cached file.
            MediaStore.Images.Media.insertImage(getContext().getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));

        File bitmaptemp = new File(file.getPath());
        if (bitmaptemp.exists()) {
            return bitmaptemp.getAbsolutePath();
        }
        return path;
    }

    /**
     * shareType comes from onClick: 1 for the moment button, 0 for the wechat button.
     */
    private void shareToWeixin(int shareType, Bitmap bitmap) {
        WeixinShareController wxController = new WeixinShareController(getActivity());
        wxController.shareImage(bitmap, shareType);
    }

    private void shareToQQ(String localPath) {
        // QQShare_type 5 selects the local-image branch in QQShareActivity, which reads the path
        // from QQshare_localpicpath.
        Intent intent = new Intent(getActivity(), QQShareActivity.class);
        intent.putExtra("QQshare_localpicpath", localPath);
        intent.putExtra("QQShare_type", 5);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    private void shareToSina(Bitmap bitmap, String localPath) {
        Intent intent = new Intent(getActivity(), SinaShareActivity.class);
        intent.putExtra("sinashare_SHARETYPE", 10);
        intent.putExtra("sinashare_localbitmap", localPath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }
}
