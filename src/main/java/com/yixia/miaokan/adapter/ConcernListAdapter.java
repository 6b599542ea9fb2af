/*
 * Shows the followed-users video feed as RecyclerView rows, each with the owner's avatar and nick,
 * like, comment and share controls, and an inline StandardGSYVideoPlayer. The private list is
 * filled or trimmed by refreshChannel, addChannel and deleteIndexData, while updateIndexData and
 * like taps change entries in place. Video and comment taps call MainActivity.showView with the
 * player's screen position, and avatar taps open PersonalActivity. Like taps call the
 * ConcernFragment's presenter and then flip the local like state at once. Player callbacks report
 * watch history through WatchHistoryReported and count events through UMengStatstics; the context
 * must be a MainActivity, because the handlers cast it.
 */
package com.yixia.miaokan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.yixia.baselibrary.utils.NumberUtil;
import com.yixia.baselibrary.utils.TimeUtil;
import com.yixia.miaokan.R;
import com.yixia.miaokan.SampleListener;
import com.yixia.miaokan.activity.MainActivity;
import com.yixia.miaokan.activity.PersonalActivity;
import com.yixia.miaokan.activity.ShareActivity;
import com.yixia.miaokan.fragment.ConcernFragment;
import com.yixia.miaokan.model.Recommend;
import com.yixia.miaokan.model.ShareInfo;
import com.yixia.miaokan.model.UpdateIndexData;
import com.yixia.miaokan.presenter.WatchHistoryReported;
import com.yixia.miaokan.utils.UMengStatstics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

public class ConcernListAdapter extends RecyclerView.Adapter<ConcernListAdapter.ConcernViewholder> {
    /**
     * Passed to every row's player as its play tag.
     */
    public static final String TAG = "RecommendListAdapter";
    private Context context;
    private List<Recommend.Result.Channels> channels = new ArrayList<>();
    /**
     * Fragment whose presenter sends like requests and whose completeAll runs when a row's start
     * button is pressed.
     */
    private ConcernFragment concernFragment;

    public ConcernListAdapter(Context context, ConcernFragment recommendFragment) {
        this.context = context;
        this.concernFragment = recommendFragment;
    }

    @Override
    public ConcernViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConcernViewholder(LayoutInflater.from(context).inflate(R.layout.item_list_recommend, parent,
            false));
    }

    @Override
    public void onBindViewHolder(final ConcernViewholder holder, final int position) {
        // The row item carries the like state (selfmark) and follow relation; its nested channel
        // carries the video id, stats, owner and picture data.
        final Recommend.Result.Channels channels = this.channels.get(position);
        final Recommend.Result.Channels.Channel channel = channels.channel;
        // Stream URL built by formatting the stream_url string resource with the scid and stream
        // sign; the same URL is used for playback and for sharing.
        final String videoPath = String.format(context.getString(R.string.stream_url), channel.scid,
            channel.stream.sign);

        holder.ivAvator.setImageURI(Uri.parse(channel.ext.owner.icon));
        holder.tvName.setText(channel.ext.owner.nick);
        // The like count goes through NumberUtil.formatLikeNum, while the comment count is shown
        // raw.
        holder.tvPraise.setText(NumberUtil.formatLikeNum(this.channels.get(position).channel.stat.lcnt));
        holder.tvComment.setText(String.valueOf(channel.stat.ccnt));
        // Restores selection from selfmark; see initPraiseState for values other than 0 and 1.
        initPraiseState(holder.tvPraise, channels.selfmark);

        /**
         * 视频区域点击事件
         */
        RxView.clicks(holder.llVideoContainer).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The player's on-screen position is passed to showView along with the scid and
                // row item; the 0 passed here differs from the 1 the comment tap passes.
                int[] location = new int[2];
                holder.jcVideoPlayer.getLocationOnScreen(location);
                Point point = new Point();
                point.set(location[0], location[1]);
                ((MainActivity) context).showView(point, channel.scid, 600, channels, 0, null);
            }
        });

        /**
         * 头像点击事件
         */
        RxView.clicks(holder.ivAvator).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Stops any playing video before opening the owner's profile by suid;
                // overridePendingTransition(0, 0) turns off the transition animation and requires
                // context to be an Activity.
                GSYVideoPlayer.releaseAllVideos();
                UMengStatstics.concernClickCount(context, "click_follow_user");
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("suid", channel.ext.owner.suid);
                context.startActivity(intent);

                ((Activity) context).overridePendingTransition(0, 0);
            }
        });

        /**
         * 点赞点击事件
         */
        RxView.clicks(holder.tvPraise).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The presenter call is chosen by the state before the tap. changePraiseState then
                // flips the local state and count right away, without waiting for the request.
                if (channels.selfmark == 0) {
                    concernFragment.presenter.addLikeVideo(channel.scid);
                } else {
                    concernFragment.presenter.cancleLikeVideo(channel.scid);
                }

                changePraiseState(channels, holder.tvPraise);
            }
        });

        /**
         * 评论点击事件
         */
        RxView.clicks(holder.tvComment).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                int[] location = new int[2];
                holder.jcVideoPlayer.getLocationOnScreen(location);
                Point point = new Point();
                point.set(location[0], location[1]);
                ((MainActivity) context).showView(point, channel.scid, 600, channels, 1, null);
            }
        });

        /**
         * 分享点击事件
         */
        RxView.clicks(holder.tvShare).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                share(channel, videoPath);
            }
        });
        //关注状态重置
        initConcernState(holder.tvConcern, channels.relation);
        // The concern button is always hidden in this list, overriding any visibility
        // initConcernState set.
        holder.tvConcern.setVisibility(View.GONE);
        /**
         * 视频播放
         */
        holder.jcVideoPlayer.mThumbImageView.setImageURI(Uri.parse(channel.pic.base + channel.pic.m));
        holder.jcVideoPlayer.setTitleTextViewMaxLine(2);
        holder.jcVideoPlayer.setUp(videoPath, false, null, channel.ext.ft);
        holder.jcVideoPlayer.getBackButton().setVisibility(View.GONE);
        // Replaces the player's fullscreen button listener so a tap goes straight to
        // resolveFullBtn.
        holder.jcVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接横屏
                resolveFullBtn(holder.jcVideoPlayer);
            }
        });
        // Each bind reconfigures the recycled player with this row's URL, position, the shared TAG
        // and sampleListener.
        holder.jcVideoPlayer.setRotateViewAuto(false);
        holder.jcVideoPlayer.setLockLand(true);
        holder.jcVideoPlayer.setPlayTag(TAG);
        holder.jcVideoPlayer.setShowFullAnimation(false);
        holder.jcVideoPlayer.setPlayPosition(position);
        holder.jcVideoPlayer.setStandardVideoAllCallBack(sampleListener);
        holder.jcVideoPlayer.setThumbPlay(true);
        // Multiplying by 1000L makes the product a long, e.g. a length of 75 becomes 75000 with no
        // int overflow for large values.
        holder.jcVideoPlayer.setTvDuration(TimeUtil.generateTime(channel.ext.length * 1000L))
                .setTvVcount(NumberUtil.formatLikeNum(channel.stat.vcnt)+"次观看")
                .setOnClickShareBtnListener(new GSYBaseVideoPlayer.OnVideoPlayerActionListener() {
                    @Override
                    public void onClickShareBtn() {
                        share(channel, videoPath);
                    }

                    @Override
                    public void onClickStartBtn() {
                        // Pressing start in a row calls the fragment's completeAll.
                        concernFragment.completeAll();
                    }

                    @Override
                    public void onWatchVideoStart(String scid) {
                        WatchHistoryReported.recordVideoPlayStart(scid);
                    }

                    @Override
                    public void onWatchVideoEnd(String scid, long watchDurationn, long timestamp) {
                        // The end of watching is both checked and recorded with the watched
                        // duration; start and prepared events are reported separately through
                        // WatchHistoryReported.
                        WatchHistoryReported.isRecord(scid,  watchDurationn,  timestamp);
                        WatchHistoryReported.recordVideoHistory(scid, watchDurationn);
                    }

                    @Override
                    public void onVideoPrepared(String scid) {
                        WatchHistoryReported.playWatchRecord(scid);
                        UMengStatstics.concernClickCount(context, "click_list_video_play");
                    }
                })
                .setScid(channel.scid)
                .setThumbImageViewUri(channel.pic.base + channel.pic.m);
    }

    /**
     * 打开分享界面
     */
    private void share(Recommend.Result.Channels.Channel channel, String videoPath) {
        // Builds ShareInfo from the channel's picture, scid, owner, ext.ft title and the stream
        // URL, then passes it to ShareActivity.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImgUrl(channel.pic.base + channel.pic.m);
        shareInfo.setScid(channel.scid);
        shareInfo.setSuid(channel.ext.owner.suid);
        shareInfo.setUserName(channel.ext.owner.nick);
        shareInfo.setTitle(channel.ext.ft);
        shareInfo.setVideoUrl(videoPath);
        ShareActivity.showShareView(context, shareInfo);
    }

    /**
     * 视频播放回调
     */
    SampleListener sampleListener = new SampleListener() {
        @Override
        public void onPrepared(String url, Object... objects) {
            super.onPrepared(url, objects);
            Debuger.printfLog("onPrepared");
        }

        @Override
        public void onQuitSmallWidget(String url, Object... objects) {
            super.onQuitSmallWidget(url, objects);
            Debuger.printfLog("onQuitSmallWidget");
        }

        @Override
        public void onClickBlankFullscreen(String url, Object... objects) {
            super.onClickBlankFullscreen(url, objects);
            Debuger.printfLog("onClickBlankFullscreen");
        }

        @Override
        public void onEnterFullscreen(String url, Object... objects) {
            super.onEnterFullscreen(url, objects);
            Debuger.printfLog("onEnterFullscreen");
        }
    };

    /**
     * 初始化关注状态
     */
    public void initConcernState(View view, int selfmask) {
        // A selfmask of 0 clears the selection and 1 sets it; any other value hides the view
        // instead.
        if (selfmask == 0) {
            view.setSelected(false);
        } else if (selfmask == 1) {
            view.setSelected(true);
        } else {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化点赞状态
     */

    public void initPraiseState(View view, int selfmask) {
        // Only 0 and 1 change the selection; other values leave whatever state the recycled view
        // already had.
        if (selfmask == 0) {
            view.setSelected(false);
        } else if (selfmask == 1) {
            view.setSelected(true);
        }
    }


    /**
     * 点赞状态改变
     */
    public void changePraiseState(Recommend.Result.Channels channels, View view) {
        // Toggles selfmark and the like count together, e.g. 0 with lcnt 99 becomes 1 with 100;
        // other selfmark values change nothing, but the label is still rewritten.
        if (channels.selfmark == 0) {
            view.setSelected(true);
            channels.selfmark = 1;
            channels.channel.stat.lcnt++;
        } else if (channels.selfmark == 1) {
            view.setSelected(false);
            channels.selfmark = 0;
            channels.channel.stat.lcnt--;
        }
        ((TextView) view).setText(String.valueOf(NumberUtil.formatLikeNum(channels.channel.stat.lcnt)));
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * 删除指定视频
     *
     * @param scid 视频id
     */
    public void deleteIndexData(String scid) {
        if (!TextUtils.isEmpty(scid)) {
            // If the player manager's current listener holds this scid, all videos are released
            // before the row is removed, so playback does not go on for a removed item. A null or
            // empty scid does nothing.
            if (GSYVideoManager.instance().listener()!=null&&GSYVideoManager.instance().listener().getScid().equals(scid)){
                GSYVideoPlayer.releaseAllVideos();
            }
            // Only the first matching channel is removed, and notifyItemRemoved(i) uses the index
            // it had, so later rows shift without a full refresh.
            for (int i = 0; i < channels.size(); i++) {
                Recommend.Result.Channels channels = this.channels.get(i);
                if (channels.channel.scid.equals(scid)) {
                    this.channels.remove(channels);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    }


    /**
     * 刷新视频列表
     *
     * @param channels 信息数据
     */
    public void refreshChannel(List<Recommend.Result.Channels> channels) {
        // Replaces the whole list. The entries are copied into the adapter's own ArrayList, so
        // later changes to the caller's list are not seen.
        this.channels.clear();
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }

    public void addChannel(List<Recommend.Result.Channels> channels) {
        this.channels.addAll(channels);
        // The start index is computed after addAll, e.g. 10 existing items plus 5 new ones give
        // notifyItemRangeInserted(10, 5).
        notifyItemRangeInserted(this.channels.size() - channels.size(), channels.size());
    }

    public static class ConcernViewholder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.ivAvator)
        SimpleDraweeView ivAvator;
        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvConcern)
        TextView tvConcern;
        @ViewInject(R.id.tvPraise)
        TextView tvPraise;
        @ViewInject(R.id.tvShare)
        TextView tvShare;
        @ViewInject(R.id.videoplayer)
        public StandardGSYVideoPlayer jcVideoPlayer;
        @ViewInject(R.id.llVideoContainer)
        LinearLayout llVideoContainer;
        @ViewInject(R.id.tvComment)
        TextView tvComment;

        public ConcernViewholder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    /**
     * Set to true when a row enters window fullscreen.
     */
    private boolean isFullVideo;

    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        // Opens this row's player in window fullscreen and records that in isFullVideo.
        standardGSYVideoPlayer.startWindowFullscreen(context, false, true);
        isFullVideo = true;
    }

    /**
     * 更新UI数据
     * @param updateIndexData
     */
    public void updateIndexData(UpdateIndexData updateIndexData) {
        // Matches the video by scid. A null update is ignored.
        if (updateIndexData != null){
            for (int i = 0; i < channels.size(); i++) {
                Recommend.Result.Channels channels = this.channels.get(i);
                if (channels.channel.scid.equals(updateIndexData.scid)){
                    // Overwrites the like state, like and comment counts and follow relation from
                    // the update; only the first matching scid is changed, and notifyItemChanged
                    // rebinds only that row.
                    channels.selfmark = updateIndexData.isLike;
                    channels.channel.stat.lcnt = updateIndexData.likeCnt;
                    channels.channel.stat.ccnt = updateIndexData.commentCnt;
                    channels.relation = updateIndexData.isConcern;
                    notifyItemChanged(i);
                    break;
                }

            }
        }
    }
}
