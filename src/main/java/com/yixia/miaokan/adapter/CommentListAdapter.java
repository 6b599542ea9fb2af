/*
 * Binds video comments from the list held by BaseAdapter into RecyclerView rows. Each row shows
 * the author, text, like count, age, a hot reply preview and a delete button shown only to the
 * author. The context must be a BaseVideoDetailActivity: binding reads the video owner from it,
 * and like, delete and row taps call back into it. addComment and deleteComment change the list
 * and then ask the activity to refresh its comment UI. A like is applied locally through
 * updateLikeComment right after the activity request is made. Overflowing text is detected by
 * hidden placeholder TextViews that are measured after layout.
 */
package com.yixia.miaokan.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.yixia.baselibrary.utils.TimeUtil;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.activity.BaseVideoDetailActivity;
import com.yixia.miaokan.base.BaseAdapter;
import com.yixia.miaokan.model.Comment;
import com.yixia.miaokan.utils.AccountInfoUtil;

import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

public class CommentListAdapter extends BaseAdapter<Comment.Result.List, CommentListAdapter.CommentViewHodler> {

    public CommentListAdapter(Context context) {
        super(context);
    }

    @Override
    public CommentListAdapter.CommentViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's layout params are not resolved against the
        // RecyclerView.
        View v = View.inflate(context, R.layout.item_comment, null);
        return new CommentViewHodler(v);
    }

    @Override
    public void onBindViewHolder(final CommentListAdapter.CommentViewHodler holder, final int position) {
        //按不同情况加载回复内容
        final Comment.Result.List comment = list.get(position);
        holder.ivAvator.setImageURI(comment.fromUser.icon);
        holder.tvName.setText(comment.fromUser.nick);
        holder.tvCommentContentPlaceHolder.setText(comment.content);
        holder.tvCommentContent.setText(comment.content);
        holder.tvPraise.setText(String.valueOf(comment.likedCnt));//点赞数
        // Any nonzero liked value counts as liked and selects the praise view.
        holder.tvPraise.setSelected(comment.liked != 0);
        holder.tvCommentDate.setText(TimeUtil.getHowAgo(comment.create_time));
        // The delete button appears only when a user is logged in and their suid equals the
        // comment author's; INVISIBLE, unlike GONE, keeps its space so the row does not shift.
        if (AccountInfoUtil.isLogin() && AccountInfoUtil.getAccountInfo().result.suid.equals(comment.fromUser.suid)) {//登录状态，自己的评论显示删除按钮
            holder.tvDelete.setVisibility(View.VISIBLE);
        } else {
            holder.tvDelete.setVisibility(View.INVISIBLE);
        }
        // Flags comments written by the video's owner, read from the hosting activity's channelV;
        // this cast requires context to be a BaseVideoDetailActivity, and the tag shows only while
        // logged in.
        if (AccountInfoUtil.isLogin() && comment.fromUser.suid.equals(((BaseVideoDetailActivity)(context)).channelV.ext.owner.suid)){//是本视频作者显示作者标志
            holder.authTag.setVisibility(View.VISIBLE);
        } else {
            holder.authTag.setVisibility(View.INVISIBLE);
        }
        //热度评论和时间显示
        if (comment.replyCnt > 0) { //有热度数据
            // With replies, e.g. replyCnt 3, the label reads "3条回复 >" and the reply button is
            // hidden; the hot reply preview and "查看全部3条评论" appear only if the reply has both nick
            // and content.
            holder.tvReply.setVisibility(View.GONE);
            holder.tvAllComment.setVisibility(View.GONE);
            holder.tvCommentCount.setVisibility(View.VISIBLE);
            holder.tvCommentCount.setText(String.format("%d条回复 >",comment.replyCnt));
            if(!TextUtils.isEmpty(comment.reply.content)&&!TextUtils.isEmpty(comment.reply.nick)){
                holder.rlHotReplyContainer.setVisibility(View.VISIBLE);
                holder.tvHotReplyContent.setText(comment.reply.nick+": "+comment.reply.content);
                holder.tvHotReplyContentPlaceholder.setText(comment.reply.nick+": "+comment.reply.content);
                holder.tvAllComment.setVisibility(View.VISIBLE);
                holder.tvAllComment.setText(String.format("查看全部%d条评论",comment.replyCnt));
            } else {
                holder.rlHotReplyContainer.setVisibility(View.GONE);
                // Clearing the placeholder keeps text left over from a recycled row out of the
                // overflow check posted below.
                holder.tvHotReplyContentPlaceholder.setText("");
            }
        } else {//无热度数据
            holder.tvCommentCount.setVisibility(View.GONE);
            holder.rlHotReplyContainer.setVisibility(View.GONE);
            holder.tvHotReplyContentPlaceholder.setText("");
            // Without replies the date and reply button are made visible again, undoing state a
            // recycled holder may carry.
            holder.tvCommentDate.setVisibility(View.VISIBLE);
            holder.tvReply.setVisibility(View.VISIBLE);
        }

        /**
         * 内容超过最大行数时显示隐藏文字
         */
        holder.tvCommentContentPlaceHolder.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout via post, so getLineCount reflects the measured full text;
                // e.g. 5 placeholder lines against maxLines 3 shows the more-text label.
                if (holder.tvCommentContentPlaceHolder.getLineCount() > holder.tvCommentContent.getMaxLines())
                    holder.tvMoreComment.setVisibility(View.VISIBLE);
                else
                    holder.tvMoreComment.setVisibility(View.GONE);
            }
        });

        holder.tvHotReplyContentPlaceholder.post(new Runnable() {
            @Override
            public void run() {//当热度评论和评论都超过最大行数时，不显示隐藏文字
                // Posted after the first check, so when both the hot reply and the comment
                // overflow, this hides the more-text label the first check showed.
                if (holder.tvHotReplyContentPlaceholder.getLineCount() > holder.tvHotReplyContent.getMaxLines() && holder.tvCommentContentPlaceHolder.getLineCount() > holder.tvCommentContent.getMaxLines()){
                    holder.tvMoreComment.setVisibility(View.GONE);
                }
            }
        });


        /**
         * 点赞
         */
        RxView.clicks(holder.tvPraise).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Only an unliked comment can be liked here: the activity sends the request, then
                // the view is selected and updateLikeComment flips the local state and count
                // without waiting for a result.
                if (comment.liked == 0) {
                    ((BaseVideoDetailActivity) context).addLikeCommnet(comment.fromUser.suid, comment.scmtid);
                    holder.tvPraise.setSelected(comment.liked == 0);
                    updateLikeComment(comment);
                } else {
                    UIUtils.showToast("您已赞过");
                }
            }
        });

        /**
         * 删除
         */
        RxView.clicks(holder.tvDelete).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Deletion needs confirmation; only the positive button calls the activity's
                // deleteComment with the author suid and comment id.
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("你确定要删除此评论吗？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ((BaseVideoDetailActivity) context).deleteComment(comment.fromUser.suid, comment.scmtid);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            }
        });

        /**
         * 评论列表点击事件
         */
        RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            // Tapping the row opens the comment detail through the activity, passing the id and
            // the bound comment object.
            @Override
            public void call(Void aVoid) {
                ((BaseVideoDetailActivity) context).startCommentDetailView(comment.scmtid, comment);
            }
        });

    }

    /**
     * Inserts the new comment at the top. A null comment is skipped, but the list and the
     * activity's comment UI are still refreshed. Synchronized with deleteComment on this adapter.
     */
    public synchronized void addComment(Comment.Result.List comment) {
        if (comment != null)
            list.add(0, comment);
        notifyDataSetChanged();
        ((BaseVideoDetailActivity) context).updateCommentListUI();
    }

    public synchronized void deleteComment(String scmtid) {
        // Removes only the first comment with a matching scmtid; if none matches, the list is
        // unchanged but still refreshed.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).scmtid.equals(scmtid)) {
                list.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
        ((BaseVideoDetailActivity) context).updateCommentListUI();
    }

    /**
     * Toggles the like on the comment object itself: e.g. liked 0 with likedCnt 4 becomes 1 with
     * 5, and any nonzero liked becomes 0 with the count decreased. notifyDataSetChanged then
     * rebinds the rows so the new count shows.
     */
    public void updateLikeComment(Comment.Result.List comment) {
        if (comment.liked == 0) {
            comment.liked = 1;
            comment.likedCnt++;
        } else if (comment.liked != 0) {
            comment.liked = 0;
            comment.likedCnt--;
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first comment whose scmtid matches, or null if none does.
     */
    public Comment.Result.List get(String scmtid) {
        Comment.Result.List comment = null;
        for (Comment.Result.List list : this.list) {
            if (list.scmtid.equals(scmtid)) {
                comment = list;
                break;
            }
        }
        return comment;
    }

    /**
     * The PlaceHolder/Placeholder TextViews mirror the shown text only so their line counts can be
     * compared with the visible views' maxLines.
     */
    public static class CommentViewHodler extends RecyclerView.ViewHolder {
        @ViewInject(R.id.ivAvator)
        SimpleDraweeView ivAvator;
        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvDelete)
        TextView tvDelete;
        @ViewInject(R.id.tvPraise)
        TextView tvPraise;
        @ViewInject(R.id.tvCommentDate)
        TextView tvCommentDate;
        @ViewInject(R.id.tvCommentContent)
        TextView tvCommentContent;
        @ViewInject(R.id.tvCommentContentPlaceHolder)//隐藏占位用的TextView
        TextView tvCommentContentPlaceHolder;
        @ViewInject(R.id.authTag)
        TextView authTag;
        @ViewInject(R.id.rlCommentDateContainer)//回复按钮容器
                LinearLayout rlCommentDateContainer;
        @ViewInject(R.id.tvMoreComment)//隐藏文字
                TextView tvMoreComment;
        @ViewInject(R.id.llCommentConentContainer)
                LinearLayout llCommentConentContainer;//内容容器



        //评论列表多行模式控件
        @ViewInject(R.id.tvCommentCount)//热度评论提示
                TextView tvCommentCount;
        @ViewInject(R.id.rlHotReplyContainer)
        RelativeLayout rlHotReplyContainer;//热度评论容器
        @ViewInject(R.id.tvHotReplyContent)//热度评论内容
                TextView tvHotReplyContent;
        @ViewInject(R.id.tvHotReplyContentPlaceholder)
                TextView tvHotReplyContentPlaceholder;
        @ViewInject(R.id.tvAllComment)//查看全部评论
                TextView tvAllComment;
        @ViewInject(R.id.tvReply)
        TextView tvReply;//回复按钮
        @ViewInject(R.id.vCommentLine)
        View vCommentLine;//底部横线
        public CommentViewHodler(final View itemView) {

            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
