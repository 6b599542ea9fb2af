/*
 * Shows a video's comments in a RecyclerView, one HotCommentItemView per comment, filled from
 * BaseAdapter's list. The screen adds a sent comment at the front and removes one by its scmtid;
 * each change redraws the whole list.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.miaokan.base.BaseAdapter;
import com.yixia.miaokan.model.Comment;
import com.yixia.miaokan.view.HotCommentItemView;

/**
 * The newest comments under a video (VideoDetailActivity): writer, text and likes, newest first.
 */
public class VideoCommentAdapter extends BaseAdapter<Comment.Result.List, VideoCommentAdapter.Holder> {

    public VideoCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        HotCommentItemView view = new HotCommentItemView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // position indexes BaseAdapter's list directly, so rows follow the list's order, with
        // index 0 at the top.
        Comment.Result.List comment = list.get(position);
        holder.view.avatarView.setImageURI(comment.fromUser.icon);
        holder.view.nameView.setText(comment.fromUser.nick);
        holder.view.contentView.setText(comment.content);
        holder.view.likeCountView.setText(String.valueOf(comment.likedCnt));
        // liked is a number: any value other than 0 puts the like count into its selected state,
        // and 0 clears it, so a reused row never keeps an old state.
        holder.view.likeCountView.setSelected(comment.liked != 0);
    }

    /** A comment just sent goes first. */
    public void addComment(Comment.Result.List comment) {
        // Putting it at index 0 keeps the list newest first, and notifyDataSetChanged rebinds
        // every row, not only the new one.
        list.add(0, comment);
        notifyDataSetChanged();
    }

    public void removeComment(String scmtid) {
        // Only the first comment with a matching scmtid is removed; the loop then stops. If none
        // matches, the list stays as it was, but it is still redrawn.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).scmtid.equals(scmtid)) {
                list.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the row view with its own type, so binding reaches its child views without a cast.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final HotCommentItemView view;

        Holder(HotCommentItemView view) {
            super(view);
            this.view = view;
        }
    }
}
