/*
 * Inflates the comment row layout into itself and lets xUtils fill the annotated fields from it,
 * so each public field is the view of that id, ready for the caller to fill with a comment's data.
 */
package com.yixia.miaokan.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.miaokan.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The comment at the top of its reply thread: a comment row (item_comment) whose report and likers
 * entries the detail overlay shows.
 */
public class CommentDetailHeaderView extends FrameLayout {
    /**
     * Each id must exist in item_comment for its field to be filled.
     */
    @ViewInject(R.id.ivAvator)
    public SimpleDraweeView ivAvator;
    @ViewInject(R.id.tvName)
    public TextView tvName;
    @ViewInject(R.id.tvCommentContent)
    public TextView tvCommentContent;
    @ViewInject(R.id.tvCommentDate)
    public TextView tvCommentDate;
    @ViewInject(R.id.tvCommentCount)
    public TextView tvCommentCount;
    @ViewInject(R.id.tvPraise)
    public TextView tvPraise;
    @ViewInject(R.id.tvReply)
    public TextView tvReply;
    @ViewInject(R.id.tvReport)
    public TextView tvReport;
    @ViewInject(R.id.tvDelete)
    public TextView tvDelete;
    @ViewInject(R.id.tvCommnetPraiseList)
    public TextView tvCommnetPraiseList;
    @ViewInject(R.id.authTag)
    public TextView authTag;

    public CommentDetailHeaderView(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.item_comment, this);
        // Injection must come after inflation, since it looks the ids up in the inflated view.
        x.view().inject(this, view);
    }
}
