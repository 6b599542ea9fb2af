/*
 * Shows one user's videos on the personal page and reuses the related-video item layout.
 * onBindViewHolder fills each row from the Channels entry at that position. A tap asks the hosting
 * PersonalActivity to show the video and records a statistics click event. The click handler casts
 * the context to PersonalActivity, so the context must be one.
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
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.activity.PersonalActivity;
import com.yixia.miaokan.base.BaseAdapter;
import com.yixia.miaokan.model.Recommend;
import com.yixia.miaokan.utils.UMengStatstics;

import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

public class PersonalInfoAdapter extends BaseAdapter<Recommend.Result.Channels, PersonalInfoAdapter.PersonalInfoViewholder> {

    public PersonalInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public PersonalInfoViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated through UIUtils without a parent, rather than through the adapter's context.
        return new PersonalInfoViewholder(UIUtils.inflate(R.layout.item_related_video));
    }

    @Override
    public void onBindViewHolder(final PersonalInfoViewholder holder, int position) {
        final Recommend.Result.Channels channels = list.get(position);
        holder.ivPreviewPic.setImageURI(channels.channel.pic.base + channels.channel.pic.m);
        holder.tvVideoTitle.setText(channels.channel.ext.ft);
        // In this adapter tvName carries the formatted view count and tvViews carries the relative
        // finish time.
        holder.tvName.setText(NumberUtil.formatLikeNum(channels.channel.stat.vcnt) + "次观看");
        // finishTime is divided by 1000L before TimeUtil turns it into a relative age; for example
        // 1500000000000 becomes 1500000000.
        holder.tvViews.setText(TimeUtil.getHowAgo(channels.channel.ext.finishTime / 1000L));
        holder.tvDuration.setText(TimeUtil.generateTime(channels.channel.ext.length * 1000));
        // throttleFirst keeps only the first tap in each second, so a burst of taps gives one
        // showView call and one statistics event.
        RxView.clicks(holder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        ((PersonalActivity) context).showView(null, channels.channel.scid, 0, channels, 0, null);
                        UMengStatstics.personalPageClickCount(context, "click_user_video");
                    }
                });
    }

    static class PersonalInfoViewholder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.ivPreviewPic)
        SimpleDraweeView ivPreviewPic;
        @ViewInject(R.id.tvDuration)
        TextView tvDuration;
        @ViewInject(R.id.tvVideoTitle)
        TextView tvVideoTitle;
        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvViews)
        TextView tvViews;

        public PersonalInfoViewholder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
