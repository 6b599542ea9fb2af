package com.yixia.miaokan.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.miaokan.R;

/**
 * One hot comment of a video's header (VideoDetailActivity): the writer's avatar and name, the
 * text, the like count, the delete button and the divider below, in the layout of a comment row.
 */
public class HotCommentItemView extends FrameLayout {
    public final SimpleDraweeView avatarView;
    public final TextView nameView;
    public final TextView contentView;
    public final TextView likeCountView;
    public final TextView deleteView;
    public final View dividerView;

    public HotCommentItemView(Context context) {
        super(context);
        View.inflate(context, R.layout.item_comment, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.ivAvator);
        nameView = (TextView) findViewById(R.id.tvName);
        contentView = (TextView) findViewById(R.id.tvCommentContent);
        likeCountView = (TextView) findViewById(R.id.tvPraise);
        deleteView = (TextView) findViewById(R.id.tvDelete);
        dividerView = findViewById(R.id.vCommentLine);
    }
}
