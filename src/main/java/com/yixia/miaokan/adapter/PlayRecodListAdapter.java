/*
 * Lists playback-history videos, one playrecord_item_layout row per Channels entry. The adapter
 * owns its list: refreshChannel replaces it and addChannel extends it, and each sends the matching
 * RecyclerView notification. Row clicks go through the Viewholder, which reports the view and its
 * adapter position to the MyClickListener passed in at construction. Binding fills the cover,
 * title, owner nick, view count and duration.
 */
package com.yixia.miaokan.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.baselibrary.utils.NumberUtil;
import com.yixia.baselibrary.utils.TimeUtil;
import com.yixia.miaokan.R;
import com.yixia.miaokan.model.Recommend;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 播放历史适配器
 *
 */
public class PlayRecodListAdapter extends RecyclerView.Adapter<PlayRecodListAdapter.Viewholder> {

    private Context context;
    private MyClickListener mListener;
    /**
     * Starts empty, so no rows show until refreshChannel or addChannel is called.
     */
    private List<Recommend.Result.Channels> channels;


    public PlayRecodListAdapter(Context context, MyClickListener listener) {
        this.channels = new ArrayList<Recommend.Result.Channels>();
        this.context = context;
        mListener = listener;
    }


    //回调用于传递长按或短按事件到调用者
    public interface MyClickListener {

        /**
         * 单击事件监听
         */
        void onItemClick(View v, int pos);

        /**
         * 长按事件监听
         */
        void onItemLongClick(View v, int pos);
    }

    /**
     * 自定义ViewHolder，持有每个Item的的所有界面元素
     * 使用这种模式可以不用每次都findviewById,提高app性能
     */
    public static class Viewholder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @ViewInject(R.id.video_cover)
        SimpleDraweeView videoCover;
        @ViewInject(R.id.video_watch_times)
        TextView videoWatchTimes;
        @ViewInject(R.id.video_length)
        TextView videoLength;
        @ViewInject(R.id.video_user_name)
        TextView videoUserName;
        @ViewInject(R.id.video_name)
        TextView videoName;


        /**
         * May be null; both handlers check it before calling it.
         */
        private MyClickListener mListener;

        public Viewholder(View itemView, MyClickListener listen) {
            super(itemView);
            x.view().inject(this, itemView);
            mListener = listen;
            // The row's root view is the click target, so a tap anywhere on the item reaches
            // onClick.
            itemView.setOnClickListener(this);// 设置短按件监听
        }


        /**
         * Called when a view has been clicked.
         * View v  The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getPosition is read at click time, so the reported index follows the holder's
                // current position rather than one captured at bind.
                mListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View arg0) {
            if (mListener != null) {
                mListener.onItemLongClick(arg0, getPosition());
            }
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
        return new Viewholder(LayoutInflater.from(context).inflate(R.layout.playrecord_item_layout, viewGroup, false), mListener);
    }

    @Override
    public void onBindViewHolder(Viewholder viewHolder, int arg1) {
        Recommend.Result.Channels channellist = channels.get(arg1);
        Recommend.Result.Channels.Channel channel = channellist.channel;

        // The cover URI is pic.base joined with pic.m.
        viewHolder.videoCover.setImageURI(Uri.parse(channel.pic.base + channel.pic.m));
        viewHolder.videoName.setText(channel.ext.ft);
        viewHolder.videoUserName.setText(channel.ext.owner.nick);
        viewHolder.videoWatchTimes.setText(NumberUtil.formatLikeNum(channel.stat.vcnt) + "次观看");
        // length is multiplied by 1000L before TimeUtil formats it; for example 30 gives 30000 as
        // a long.
        viewHolder.videoLength.setText(TimeUtil.generateTime(channel.ext.length * 1000L));
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }


    /**
     * add new chanel list
     *
     * @param channels
     */
    public void refreshChannel(List<Recommend.Result.Channels> channels) {
        // Clears and then copies, so later adds or removes on the passed list do not change the
        // adapter's list; all rows are then redrawn.
        this.channels.clear();
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }

    /**
     * add more list
     *
     * @param channels
     */
    public void addChannel(List<Recommend.Result.Channels> channels) {
        this.channels.addAll(channels);
        // The start index is the size before appending: 20 rows plus 10 new ones gives 30, so rows
        // 20 to 29 are announced.
        notifyItemRangeInserted(this.channels.size() - channels.size(), channels.size());
    }
}
