/*
 * Lists comment-reply or like notifications in a RecyclerView, one message_item_layout row per
 * MessageItem. The caller fixes the kind of list through type and receives row taps through
 * MyClickListener. refreshChannel replaces the list and addChannel appends a page, and each sends
 * the matching RecyclerView notification. onBindViewHolder fills the sender, video cover, action
 * text, content and time, and tints unread rows. On a tap it first marks the message read through
 * changeSelectState, then forwards the position to the listener.
 */
package com.yixia.miaokan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.yixia.baselibrary.utils.DateUtils;
import com.yixia.baselibrary.utils.StringUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.model.AccountInfo;
import com.yixia.miaokan.model.MessageResult;
import com.yixia.miaokan.model.Recommend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

/**
 * 消息列表适配器
 *
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Viewholder> {

    /**
     * This value of type selects the reply wording; any other value, such as LIKE_TYPE, gets the
     * like wording.
     */
    public static final int COMMENT_TYPE = 1;
    public static final int LIKE_TYPE = 2;


    private Context context;
    private MyClickListener mClickListener;
    /**
     * Owned by the adapter and changed only through refreshChannel and addChannel; it starts
     * empty, so getItemCount is 0 before the first load.
     */
    private ArrayList<MessageResult.MessageItem> messageList;
    private int type;// 1:comment type 2:like type


    public MessageAdapter(Context context, int type, MyClickListener clickListener) {
        this.context = context;
        this.type = type;
        this.mClickListener = clickListener;
        messageList = new ArrayList<MessageResult.MessageItem>();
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
    public static class Viewholder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.ivAvator)
        SimpleDraweeView userIcon;
        @ViewInject(R.id.user_name)
        TextView userName;
        @ViewInject(R.id.type_tips)
        TextView typeTips;
        @ViewInject(R.id.video_cover)
        SimpleDraweeView videoCover;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.time)
        TextView contentTime;

        @ViewInject(R.id.layout)
        RelativeLayout itemLayout;

        /**
         * The listener argument is not kept here; click handling is attached in onBindViewHolder
         * instead.
         */
        public Viewholder(View itemView, MyClickListener listen) {
            super(itemView);
            x.view().inject(this,itemView);
        }
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new Viewholder(LayoutInflater.from(context).inflate(R.layout.message_item_layout, viewGroup, false), mClickListener);
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, final int position) {
        final MessageResult.MessageItem messageItem = messageList.get(position);
        AccountInfo.Result userinfo = messageItem.fromUser;
        final Recommend.Result.Channels video = messageItem.video;


        // Both branches set the views, so a recycled row never keeps the previous sender's icon or
        // nick when fromUser is null.
        if(userinfo != null) {
        	
        	 //设置用户头像和昵称
        	holder.userIcon.setImageURI(Uri.parse(userinfo.icon));
            holder.userName.setText(userinfo.nick);
        } else {
            holder.userIcon.setImageURI((Uri) null);
            holder.userName.setText("");
        }
        if(video != null) {
        	//设置视频封面
            holder.videoCover.setImageURI(Uri.parse(messageItem.video.channel.pic.base+messageItem.video.channel.pic.m));
        } else {
            holder.videoCover.setImageURI(Uri.parse("res:///2130837637"));
        }

        if(type == COMMENT_TYPE) {
            holder.typeTips.setText("回复了你的评论");
        } else {
            holder.typeTips.setText("赞了你的评论");
        }

        // Empty content hides the text view with GONE, which removes its space from the row
        // instead of leaving a blank line.
        if (StringUtils.isEmpty(messageItem.content)) {

            holder.content.setVisibility(View.GONE);

        } else {

            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(messageItem.content);
        }

        //判断消息为已读状态还是未读状态，未读为0
        if(messageItem.read_status == 0) {

            holder.itemLayout.setBackgroundColor(Color.parseColor("#f4f9fd"));// 要修改背景色

        } else {

        	 holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));// 要修改背景色
        }
         
        // create_time is multiplied by 1000L before it is formatted as month-day hour:minute; for
        // example 1500000000 becomes 1500000000000, which fits only because the product is a long.
        holder.contentTime.setText(DateUtils.format(messageItem.create_time * 1000L, "MM-dd HH:mm"));

        RxView.clicks(holder.itemLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Only unread messages are changed, so the background switch and the
                        // read_status update happen once per message; the listener then gets the
                        // position captured when the row was bound.
                        if (messageItem.read_status == 0) {
                            changeSelectState(messageItem, holder.itemLayout);
                        }
                        mClickListener.onItemClick(holder.itemLayout, position);
                    }
                });
    }

    /**
     * 标记设为已读
     * @param item
     * @param layout
     */
    private void changeSelectState(MessageResult.MessageItem item, View layout) {
        // Updates both the view and the model, so a later rebind of the same item takes the read
        // branch and stays white.
        layout.setBackgroundColor(Color.parseColor("#ffffff"));// 要修改背景色
        item.read_status = 1;
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * add new msg list
     *
     * @param commentlist
     */
    public void refreshChannel(List<MessageResult.MessageItem> commentlist) {
        // Clears before adding so the list matches commentlist exactly; notifyDataSetChanged then
        // redraws every row.
        messageList.clear();
        messageList.addAll(commentlist);
        notifyDataSetChanged();
    }

    /**
     * add more list
     *
     * @param commentlist
     */
    public void addChannel(List<MessageResult.MessageItem> commentlist) {
        messageList.addAll(commentlist);
        // The inserted range starts at the old size: with 10 rows and 5 new ones, the size becomes
        // 15 and rows 10 to 14 are announced.
        notifyItemRangeInserted(messageList.size() - commentlist.size(), commentlist.size());
    }
}
