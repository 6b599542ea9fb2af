/*
 * Binds the users who liked a comment from BaseAdapter's list into item_list_praise rows, showing
 * each user's avatar, nick and description.
 */
package com.yixia.miaokan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.base.BaseAdapter;
import com.yixia.miaokan.model.Praise;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommentPraiseDetailAdapter extends BaseAdapter<Praise.Result.List, CommentPraiseDetailAdapter.CommentPraiseDetaiViewHolder> {

    public CommentPraiseDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public CommentPraiseDetaiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentPraiseDetaiViewHolder(UIUtils.inflate(R.layout.item_list_praise));
    }

    @Override
    public void onBindViewHolder(CommentPraiseDetaiViewHolder holder, int position) {
        Praise.Result.List list = this.list.get(position);
        holder.ivPraiseAvator.setImageURI(list.icon);
        // A description that is empty or only whitespace, e.g. "  ", is replaced by the
        // desc_default string; otherwise the untrimmed text is shown. ext.desc must not be null,
        // since trim is called on it.
        holder.tvDesc.setText(list.ext.desc.trim().isEmpty() ? UIUtils.getString(R.string.desc_default):list.ext.desc);
        holder.tvName.setText(list.nick);
    }


    public static class CommentPraiseDetaiViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tvDesc)
        public TextView tvDesc;
        @ViewInject(R.id.tvName)
        public TextView tvName;
        @ViewInject(R.id.ivPraiseAvator)
        public SimpleDraweeView ivPraiseAvator;


        public CommentPraiseDetaiViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
