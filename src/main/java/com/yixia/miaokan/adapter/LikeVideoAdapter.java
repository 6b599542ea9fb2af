/*
 * Shows recommended channel entries as video rows in a RecyclerView, with the backing list and the
 * context held by BaseAdapter. onCreateViewHolder inflates the related-video item, and
 * LikedViewHolder binds its views through xUtils injection. onBindViewHolder fills the cover,
 * owner nick, title, duration and view count from the entry at that position. Tapping a row asks
 * the hosting detail activity to show the chosen video, so the context must be a
 * BaseVideoDetailActivity.
 */
package com.yixia.miaokan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.yixia.baselibrary.utils.NumberUtil;
import com.yixia.baselibrary.utils.TimeUtil;
import com.yixia.miaokan.R;
import com.yixia.miaokan.activity.BaseVideoDetailActivity;
import com.yixia.miaokan.base.BaseAdapter;
import com.yixia.miaokan.model.Recommend;

import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

public class LikeVideoAdapter extends BaseAdapter<Recommend.Result.Channels, LikeVideoAdapter.LikedViewHolder> {

    public LikeVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public LikedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LikedViewHolder(View.inflate(context, R.layout.item_related_video, null));
    }

    @Override
    public void onBindViewHolder(final LikedViewHolder holder, int position) {
        final Recommend.Result.Channels channels = list.get(position);
        // The cover URL is the pic base string joined with its m part.
        holder.ivPreviewPic.setImageURI(channels.channel.pic.base + channels.channel.pic.m);
        holder.tvName.setText(channels.channel.ext.owner.nick);
        holder.tvVideoTitle.setText(channels.channel.ext.ft);
        // length is multiplied by 1000L, so 15 becomes 15000 and the product is computed as a long
        // before TimeUtil formats it.
        holder.tvDuration.setText(TimeUtil.generateTime(channels.channel.ext.length * 1000L));
        holder.tvViews.setText(NumberUtil.formatLikeNum(channels.channel.stat.vcnt) + "次观看");
        // throttleFirst passes the first click and drops further clicks on the same row within one
        // second, so a quick double tap opens the video only once.
        RxView.clicks(holder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    // The cast requires the context to be a BaseVideoDetailActivity; the entry and
                    // its scid are handed to showView, with the other arguments left null or zero.
                    @Override
                    public void call(Void aVoid) {
                        ((BaseVideoDetailActivity) context).showView(null, channels.channel.scid, 0, channels, 0, null);
                    }
                });
    }

    static class LikedViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.ivPreviewPic)
        SimpleDraweeView ivPreviewPic;
        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvVideoTitle)
        TextView tvVideoTitle;
        @ViewInject(R.id.tvViews)
        TextView tvViews;
        @ViewInject(R.id.tvDuration)
        TextView tvDuration;

        LikedViewHolder(View view) {
            super(view);
            // xUtils fills the @ViewInject fields from the inflated view, so they are null until
            // this call runs.
            x.view().inject(this, view);
        }
    }
}
