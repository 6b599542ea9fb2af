/*
 * Overlay that shows one of several tip states over content: a shimmering loading layout, a list
 * loading image, or a message with an icon on top and an optional clickable label. setTip records
 * the chosen TipType and sets the visibility of the child views for it, falling back to a string
 * resource when no message is given. onClick sends taps to TipCallback according to the recorded
 * type, and the isFocusAtButton attribute decides whether the whole overlay or only the clickable
 * label takes taps.
 */
package com.kg.v1.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.log.Logger;
import com.kg.v1.util.DensityUtils2;
import com.facebook.shimmer.ShimmerFrameLayout;

public class Tips extends RelativeLayout implements View.OnClickListener {
    /**
     * From the isFocusAtButton attribute; decides which view gets the click listener, so it must
     * be read before initViews.
     */
    private boolean focusAtButton;

    public enum TipType {
        LoadingTip, //显示加载动画
        SimpleTextTip, //显示自定义的提示文字
        HideTip, //隐藏tip提示框
        Retry, //显示自定义的提示文字,点击重试
        NoDataTip_VideoDetailHeader, // 视频详情页头部没数据
        NoDataTip_Search, // 搜索没有数据
        NoDataTip_Follow,
        NoDataTip_WatchHistory,
        NoDataTip_Mark, // 没有收藏的视频
        NoDataTip_Like, // 没有点过赞
        NoDataTip_Comment, // 没有评论
        LIST_LOADING,//加载loading图标
    }

    private ShimmerFrameLayout loadingLayout;
    private TextView contentText;
    private TextView clickableText;
    private TipCallback callback;
    private ImageView loadingImage;

    /**
     * Last type passed to setTip; onClick chooses which callback to call from it, and it stays
     * null until the first setTip.
     */
    private TipType tipType;

    public Tips(Context context) {
        this(context, null);
    }

    public Tips(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public Tips(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Order matters: initViews reads focusAtButton to wire the click listener.
        readAttributes(context, attrs);
        initViews(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KgTipView);

        focusAtButton = a.getBoolean(R.styleable.KgTipView_isFocusAtButton, false);

        a.recycle();
    }

    private void initViews(Context context) {
        // Inflates the layout straight into this RelativeLayout, so findViewById below finds its
        // children.
        inflate(context, R.layout.tip_ly, this);
        loadingLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_layout);
        loadingLayout.setDuration(3000);
        // The shimmer does not start by itself; only the LoadingTip case starts it, and every
        // other visible state stops it.
        loadingLayout.setAutoStart(false);
        contentText = (TextView) findViewById(R.id.tip_content_tx);
        clickableText = (TextView) findViewById(R.id.tip_clickable_tx);
        loadingImage = (ImageView) findViewById(R.id.custome_loading);
        if (focusAtButton) {
            // In this mode only the label takes taps, so a Retry or Comment tip reacts only when
            // the label is tapped.
            clickableText.setOnClickListener(this);
        } else {
            setOnClickListener(this);
        }
    }

    public void setTipType(TipType tipType) {
        // Passes a null message, so types with a default string show that default, and
        // SimpleTextTip shows no text.
        setTip(tipType, null);
    }

    public TipType getCurrentTipType() {
        return tipType;
    }

    public void setTip(TipType type, String msg) {
        // A null type is ignored, leaving the view and tipType as they were.
        if (type == null) {
            return;
        }
        if (Logger.isEnabled()) {
            Logger.log("tips", "change tip status " + type + "; " + msg);
        }

        // Stored before the views change so a tap that follows is handled for the new type.
        this.tipType = type;
        // Clears any icon left by the previous state; each case that needs an icon sets its own.
        contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        switch (type) {
            // Leaves clickableText as the previous state set it.
            case LoadingTip:
                loadingImage.setVisibility(GONE);
                setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingLayout.startShimmerAnimation();
                contentText.setVisibility(GONE);
                break;
            // Changes neither contentText nor clickableText, so any message from the previous
            // state stays visible beside the loading image.
            case LIST_LOADING:
                setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                loadingLayout.stopShimmerAnimation();
                loadingImage.setImageResource(R.mipmap.list_loading_bg);
                loadingImage.setVisibility(View.VISIBLE);
                break;
            case SimpleTextTip:
                loadingImage.setVisibility(GONE);
                setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(GONE);
                loadingLayout.stopShimmerAnimation();
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(msg);
                break;
            case HideTip:
                // Hiding the whole overlay is enough to hide the children; the shimmer is also
                // stopped so it does not keep animating.
                setVisibility(GONE);
                loadingImage.setVisibility(GONE);
                loadingLayout.stopShimmerAnimation();
                break;
            case Retry:
                loadingImage.setVisibility(GONE);
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_tip_video_list_no_data, 0, 0);
                setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(GONE);
                loadingLayout.stopShimmerAnimation();
                contentText.setVisibility(View.VISIBLE);
                // TextUtils.isEmpty treats null and "" alike, so either gives the default retry
                // string; the same fallback applies to the no-data cases below.
                contentText.setText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.tip_click_to_retry) : msg);
                break;
            case NoDataTip_VideoDetailHeader:
                loadingImage.setVisibility(GONE);
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_tip_video_detail_header_no_data, 0, 0);
                setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(GONE);
                loadingLayout.stopShimmerAnimation();
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(null);
                // This padding is never reset by the other cases, so it stays on contentText for
                // any later state.
                contentText.setPadding(DensityUtils2.dpToPx(getContext(), 10), DensityUtils2.dpToPx(getContext(), 20), DensityUtils2.dpToPx(getContext(), 10), DensityUtils2.dpToPx(getContext(), 10));
                break;
            case NoDataTip_Search:
                loadingImage.setVisibility(GONE);
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_tip_search_no_data, 0, 0);
                setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(GONE);
                loadingLayout.stopShimmerAnimation();
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.tip_cannot_find_releated_video) : msg);
                break;
            case NoDataTip_Follow:
                loadingImage.setVisibility(GONE);
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_tip_follow_no_data, 0, 0);
                setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(GONE);
                loadingLayout.stopShimmerAnimation();
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.tip_no_follower) : msg);
                break;
            case NoDataTip_WatchHistory:
                loadingImage.setVisibility(GONE);
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_tip_history_no_data, 0, 0);
                setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(GONE);
                loadingLayout.stopShimmerAnimation();
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.tip_no_watch_history) : msg);
                break;
            case NoDataTip_Mark:
                loadingImage.setVisibility(GONE);
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_tip_mark_no_data, 0, 0);
                setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(GONE);
                loadingLayout.stopShimmerAnimation();
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.tip_no_marked_video) : msg);
                // Only the Mark and Like cases show the clickable label and only the Comment case
                // hides it; all other cases leave it as it was.
                clickableText.setVisibility(View.VISIBLE);
                break;
            case NoDataTip_Like:
                loadingImage.setVisibility(GONE);
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_tip_like_no_data, 0, 0);
                setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(GONE);
                loadingLayout.stopShimmerAnimation();
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.tip_no_liked_video) : msg);
                clickableText.setVisibility(View.VISIBLE);
                break;
            case NoDataTip_Comment:
                loadingImage.setVisibility(GONE);
                contentText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.kg_recommend_user_add_comment, 0, 0);
                setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(GONE);
                loadingLayout.stopShimmerAnimation();
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.kg_recommend_user_add_comment) : msg);
                clickableText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setStyle(boolean isHorizontal) {
        // Horizontal style uses a white background with the secondary text colour; otherwise black
        // background with white text.
        if (isHorizontal) {
            setBackgroundColor(getResources().getColor(R.color.white));
            contentText.setTextColor(getResources().getColor(R.color.poly_v2_text_color_sub));
        } else {
            setBackgroundColor(Color.parseColor("#000000"));
            contentText.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }


    @Override
    public void onClick(View v) {
        // Type checks come before the view check: a Comment tip sends cmd(1) and a Retry tip asks
        // for a retry whichever view was tapped.
        if (TipType.NoDataTip_Comment == tipType) {
            if (callback != null) {
                callback.cmd(1);
            }
            return;
        }


        if (TipType.Retry == tipType) {
            if (callback != null) {
                callback.onRequestRetry();
            }
            return;
        }

        // A jump is requested only for taps on the clickable label, which has a listener only when
        // focusAtButton is set.
        if (v.getId() == R.id.tip_clickable_tx) {
            if (callback != null) {
                callback.onRequestJump();
            }
        }
    }


    public void setTipCallback(TipCallback callback) {
        // With no callback set, taps are ignored for every type.
        this.callback = callback;
    }

    public interface TipCallback {
        void onRequestRetry();

        void onRequestJump();

        /**
         * Tips calls this with code 1 and no extra objects when a Comment tip is tapped.
         */
        void cmd(int cmd, Object... objects);
    }

}
