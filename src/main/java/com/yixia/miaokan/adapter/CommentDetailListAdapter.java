/*
 * RecyclerView adapter listing replies in two optional sections, hot and all, each led by a header
 * row. getItemCount, getItemViewType and onBindViewHolder share one position layout: with H hot
 * and N normal replies, position 0 is the hot header, 1..H the hot replies, H+1 the all header,
 * then the normal replies; an empty section drops its header too. Reply rows reuse
 * CommentListAdapter's view holder and send like, delete and reply taps to the hosting
 * BaseVideoDetailActivity, which the context must be. refreshData, addData, addComment and
 * deleteComment change the two lists and redraw everything with notifyDataSetChanged.
 */
package com.yixia.miaokan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.yixia.baselibrary.utils.TimeUtil;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.activity.BaseVideoDetailActivity;
import com.yixia.miaokan.activity.LoginActivity;
import com.yixia.miaokan.model.Comment;
import com.yixia.miaokan.utils.AccountInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

public class CommentDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 热门评论 item类型
     */
    public static final int COMMNET_HOT_COMMNET_TYPE = 2;

    /**
     * 全部评论 item 类型
     */
    public static final int COMMNET_COMNNET_TYPE = 4;

    /**
     * item 类型
     */
    public static final int COMMNET_HOT_NORMAL = 6;
    public static final int COMMNET_NORMAL = 8;

    /**
     * Never null; refreshData clears and refills both lists instead of replacing them.
     */
    private List<Comment.Result.List> hot_comments = new ArrayList<>();
    private List<Comment.Result.List> comments = new ArrayList<>();
    /**
     * Cast to BaseVideoDetailActivity for actions and to Activity for the login animation, so it
     * must be that activity.
     */
    private Context context;

    public CommentDetailListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == COMMNET_HOT_COMMNET_TYPE || viewType == COMMNET_COMNNET_TYPE) {
            return new CommentTypeViewHolder(UIUtils.inflate(R.layout.item_comment_type));
        } else {
            // Hot and normal replies both use the comment-row holder, so onBindViewHolder can cast
            // either to it.
            return new CommentListAdapter.CommentViewHodler(UIUtils.inflate(R.layout.item_comment));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Comment.Result.List comment = null;
        if (getItemViewType(position) == COMMNET_HOT_COMMNET_TYPE) {
            ((CommentTypeViewHolder) holder).tvCommentType.setText("热门回复");
        } else if (getItemViewType(position) == COMMNET_COMNNET_TYPE) {
            ((CommentTypeViewHolder) holder).tvCommentType.setText("全部回复");
        }
        //热门回复
        else if (getItemViewType(position) == COMMNET_HOT_NORMAL) {
            // Subtracting 1 skips the hot header: position 1 binds hot_comments[0].
            comment = hot_comments.get(position - 1);
        }
        //全部回复
        else if (getItemViewType(position) == COMMNET_NORMAL) {
            //有热门回复
            if (hot_comments.size() > 0) {
                // Skips the hot rows and both headers: with H=3, position 5 gives 5-3-1-1 = 0, the
                // first normal reply.
                comment = comments.get(position - hot_comments.size() - 1 - 1);
            }
            //没有热门回复
            else {
                // With no hot section the all header sits at position 0, so position 1 binds
                // comments[0].
                comment = comments.get(position - 1);
            }
        }

        // Header rows leave comment null, so none of the reply binding below touches a header
        // holder.
        if (comment != null) {
            final Comment.Result.List normalComment = comment;
            holder.itemView.setBackgroundResource(R.color.colorCommenConcernBg);

            final CommentListAdapter.CommentViewHodler commentViewHodler = (CommentListAdapter.CommentViewHodler) holder;
            // Hides the parts of the shared row layout that this reply list does not use.
            commentViewHodler.rlHotReplyContainer.setVisibility(View.GONE);
            commentViewHodler.tvCommentCount.setVisibility(View.GONE);
            commentViewHodler.vCommentLine.setVisibility(View.INVISIBLE);

            //头像
            commentViewHodler.ivAvator.setImageURI(normalComment.fromUser.icon);
            //名字
            commentViewHodler.tvName.setText(comment.fromUser.nick);
            //内容
            commentViewHodler.tvCommentContent.setText(comment.content);

            // Replies show their full text with no line limit.
            commentViewHodler.tvCommentContent.setMaxLines(Integer.MAX_VALUE);

            //点赞
            commentViewHodler.tvPraise.setText(String.valueOf(normalComment.likedCnt));
            // Any nonzero liked value shows the praise as selected.
            commentViewHodler.tvPraise.setSelected(normalComment.liked == 0 ? false : true);

            //评论时间
            commentViewHodler.tvCommentDate.setText(TimeUtil.getHowAgo(normalComment.create_time));

            // Only the logged-in author of a reply sees delete instead of reply.
            if (AccountInfoUtil.isLogin()
                    && AccountInfoUtil.getAccountInfo().result.suid.equals(normalComment.fromUser.suid)) {
                commentViewHodler.tvDelete.setVisibility(View.VISIBLE);
                commentViewHodler.tvReply.setVisibility(View.GONE);
            }
            else {
                commentViewHodler.tvDelete.setVisibility(View.INVISIBLE);
                commentViewHodler.tvReply.setVisibility(View.VISIBLE);
            }

            //标记为UP主
            if (AccountInfoUtil.isLogin() && comment.fromUser.suid.equals(((BaseVideoDetailActivity) context).channelV.ext.owner.suid)) {
                commentViewHodler.authTag.setVisibility(View.VISIBLE);
            }
            else {
                commentViewHodler.authTag.setVisibility(View.INVISIBLE);
            }

            // throttleFirst drops further taps within one second; a fresh subscription is made on
            // every bind.
            RxView.clicks(commentViewHodler.tvPraise).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (normalComment.liked == 0) {
                        ((BaseVideoDetailActivity) context).addLikeCommnet(normalComment.fromUser.suid, normalComment.scmtid);
                        // Runs while liked is still 0, so the praise becomes selected;
                        // updateComment then sets liked to 1 and adds one to the count.
                        commentViewHodler.tvPraise.setSelected(normalComment.liked == 0 ? true : false);
                        updateComment(normalComment);
                    } else {
                        UIUtils.showToast("您已赞过");
                    }
                }
            });

            //删除
            RxView.clicks(commentViewHodler.tvDelete).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // Confirming only asks the activity to delete; this list changes when
                    // deleteComment here is called.
                    new AlertDialog.Builder(context)
                            .setTitle("提示").setMessage("你确定要删除此评论吗？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ((BaseVideoDetailActivity) context).deleteComment(normalComment.fromUser.suid, normalComment.scmtid);
                                }

                            }).setNegativeButton("取消", null).create().show();
                }
            });

            //回复
            RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // Logged-out taps open LoginActivity; the author is offered deletion; anyone
                    // else gets the reply box prefilled with "//@ nick :".
                    if (AccountInfoUtil.isLogin()) {
                        if (AccountInfoUtil.getAccountInfo().result.suid.equals(normalComment.fromUser.suid)) {
                            new AlertDialog.Builder(context)
                                    .setTitle("提示").setMessage("你确定要删除此评论吗？")
                                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((BaseVideoDetailActivity) context).deleteComment(normalComment.fromUser.suid, normalComment.scmtid);
                                        }

                                    }).setNegativeButton("取消", null).create().show();
                        } else {
                            ((BaseVideoDetailActivity) context).showCommentView(String.format("//@ %s :", normalComment.fromUser.nick), normalComment.fromUser.suid, normalComment.content, normalComment.pscmtid, 6);
                        }
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        UIUtils.startBottom2TopActivityAnimation((Activity) context);
                    }
                }
            });
        }
    }

    /**
     * 添加comment
     */
    public synchronized void addComment(Comment.Result.List newComment) {
        // New replies go to the top of the all section; if it was empty, its header appears with
        // it.
        comments.add(0, newComment);
        notifyDataSetChanged();
    }

    /**
     * 删除comment
     */
    public synchronized void deleteComment(String pscmtid) {
        // Removes the first match by scmtid from each list, so an id present in both sections
        // leaves both.
        for (int i = 0; i < hot_comments.size(); ++i) {
            if (hot_comments.get(i).scmtid.equals(pscmtid)) {
                hot_comments.remove(i);
                break;
            }
        }

        for (int i = 0; i < comments.size(); ++i) {
            if (comments.get(i).scmtid.equals(pscmtid)) {
                comments.remove(i);
                break;
            }
        }

        notifyDataSetChanged();
    }

    public void updateComment(Comment.Result.List newComment) {
        // Toggles liked between 0 and 1 and moves likedCnt by one in the same direction.
        if (newComment.liked == 0) {
            newComment.liked = 1;
            newComment.likedCnt++;
        } else if (newComment.liked != 0) {
            newComment.liked = 0;
            newComment.likedCnt--;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with H=2, N=3: 0 hot header, 1-2 hot, 3 all header, 4-6 normal, matching
        // getItemCount of 7.
        if (hot_comments.size() > 0 && position == 0) {
            return COMMNET_HOT_COMMNET_TYPE;
        }

        // The all header sits at H+1 when hot replies exist and at 0 when they do not.
        if (comments.size() > 0 && position == (hot_comments.size() > 0 ? hot_comments.size() + 1 : 0)) {
            return COMMNET_COMNNET_TYPE;
        }

        //热门回复
        if (hot_comments.size() > 0 && position <= hot_comments.size()) {
            return COMMNET_HOT_NORMAL;
        }
        //全部回复
        else {
            return COMMNET_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Each nonempty section adds its replies plus one header row; with both lists empty the
        // count is 0.
        count += hot_comments.size() > 0 ? hot_comments.size() + 1 : 0;
        count += comments.size() > 0 ? comments.size() + 1 : 0;
        return count;
    }

    public int getReplyCount() {
        // Counts replies only, without header rows.
        return hot_comments.size() + comments.size();
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<Comment.Result.List> hot_commnets, List<Comment.Result.List> commnets) {
        // A null list leaves that section empty and hides its header.
        hot_comments.clear();
        if (hot_commnets != null)
            hot_comments.addAll(hot_commnets);
        comments.clear();
        if (commnets != null)
            comments.addAll(commnets);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addData(List<Comment.Result.List> commnets) {
        // Appends to the all section only; hot replies change only through refreshData or
        // deleteComment.
        if (commnets != null)
            comments.addAll(commnets);
        notifyDataSetChanged();
    }

    public static class CommentTypeViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tvCommentType)
        public TextView tvCommentType;

        public CommentTypeViewHolder(View itemView) {
            super(itemView);
            // Binds the @ViewInject fields from the inflated row view.
            x.view().inject(CommentTypeViewHolder.this, itemView);
        }
    }
}
