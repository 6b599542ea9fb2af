/*
 * Binds recommended-video rows in a RecyclerView. Each row shows the owner's avatar and name, like
 * and comment counts, a follow button and a StandardGSYVideoPlayer whose stream path is built from
 * the channel's scid and sign. Taps on row controls are throttled and sent to
 * MainActivity.showView, PersonalActivity, ShareActivity or the fragment's presenter. Like and
 * follow state lives in the Channels items, which the adapter flips locally when tapped and which
 * updateIndexData overwrites by scid. refreshChannel prepends items and arms a "watched up to
 * here" banner, addChannel appends, and deleteIndexData removes one row and stops its video if it
 * is playing.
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
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.SampleListener;
import com.yixia.miaokan.activity.MainActivity;
import com.yixia.miaokan.activity.PersonalActivity;
import com.yixia.miaokan.activity.ShareActivity;
import com.yixia.miaokan.fragment.RecommendFragment;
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

public class RecommendListAdapter extends RecyclerView.Adapter<RecommendListAdapter.RecommendViewholder> {


    public static final String TAG = "RecommendListAdapter";


    private Context context;
    private List<Recommend.Result.Channels> channels;
    private RecommendFragment recommendFragment;


    /**
     * Set by refreshChannel when the list already held items before the refresh; while true, the
     * row at position 7 shows the refresh banner.
     */
    private boolean isVisiableLastVisiable = false;
    /**
     * Milliseconds timestamp shown in the banner; onBindViewHolder divides it by 1000 before
     * passing it to TimeUtil.getHowAgo.
     */
    private long isVisiableLastVisiableTime = 0;

    /**
     * Time of the latest refresh. It stays 0 until the first refresh.
     */
    private long isVisiableFirstVisiableTime = 0;


    /**
     * Click handlers cast context to MainActivity and to Activity, so those taps need a
     * MainActivity as context.
     */
    public RecommendListAdapter(Context context, RecommendFragment recommendFragment) {
        channels = new ArrayList<Recommend.Result.Channels>();
        this.context = context;
        this.recommendFragment = recommendFragment;
    }

    @Override
    public void onBindViewHolder(RecommendViewholder holder, int position) {
        // This local named channels is the single row item and shadows the list field of the same
        // name.
        final Recommend.Result.Channels channels = this.channels.get(position);
        final Recommend.Result.Channels.Channel channel = channels.channel;
        // The stream_url resource is filled with scid and stream.sign; the same path feeds both
        // playback and sharing.
        final String videoPath = String.format(context.getString(R.string.stream_url), channel.scid, channel.stream.sign);


        holder.ivAvator.setImageURI(Uri.parse(channel.ext.owner.icon));
        holder.tvName.setText(channel.ext.owner.nick);
        holder.tvPraise.setText(NumberUtil.formatLikeNum(channel.stat.lcnt));
        holder.tvComment.setText(String.valueOf(channel.stat.ccnt));


        // Holders are recycled, so the selected state must be reapplied from the item on every
        // bind.
        initPraiseState(holder.tvPraise, channels.selfmark);

        // throttleFirst keeps only the first tap in each one-second window; the player's on-screen
        // position is passed so showView can start from the row, with mode 0.
        RxView.clicks(holder.llVideoContainer)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void o) {
                        int[] location = new int[2];
                        holder.jcVideoPlayer.getLocationOnScreen(location);
                        Point point = new Point();
                        point.set(location[0], location[1]);
                        ((MainActivity) context).showView(point, channel.scid, 600, channels, 0, null);
                    }
                });

        RxView.clicks(holder.ivAvator)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void o) {

                        // Stops any playing video before leaving for the profile page.
                        GSYVideoPlayer.releaseAllVideos();
                        //友盟统计
                        UMengStatstics.homeClickCount(context, "click_home_user");

                        Intent intent = new Intent(context, PersonalActivity.class);
                        intent.putExtra("suid", channel.ext.owner.suid);
                        context.startActivity(intent);
                        UIUtils.startRight2LeftActivityAnimation((Activity) context);
                    }
                });

        RxView.clicks(holder.tvPraise)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void o) {
                        // selfmark 0 means not yet liked, so the tap adds a like; any other value
                        // cancels it. changePraiseState then flips the local state and count
                        // without waiting for the presenter.
                        if (channels.selfmark == 0) {
                            recommendFragment.presenter.addLikeVideo(channel.scid);
                        } else {
                            recommendFragment.presenter.cancleLikeVideo(channel.scid);
                        }
                        changePraiseState(channels, holder.tvPraise);
                    }
                });

        // Same as the video-container tap except the mode argument is 1 instead of 0.
        RxView.clicks(holder.tvComment)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void o) {
                        int[] location = new int[2];
                        holder.jcVideoPlayer.getLocationOnScreen(location);
                        Point point = new Point();
                        point.set(location[0], location[1]);
                        ((MainActivity) context).showView(point, channel.scid, 600, channels, 1, null);
                    }
                });

        RxView.clicks(holder.tvShare)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void o) {

                        share(channel, videoPath);
                    }
                });

        initConcernState(holder.tvConcern, channels.relation);

        RxView.clicks(holder.tvConcern)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void o) {
                        changeConcernState(channels, holder.tvConcern);
                    }
                });

        // The banner is tied to the fixed position 7 whatever number of items the last refresh
        // added; tapping it scrolls the list to position 1.
        if (position == 7 && isVisiableLastVisiable) {
            holder.tvLastWatchPosition.setText(TimeUtil.getHowAgo(isVisiableLastVisiableTime / 1000) + "看到这里点击刷新");
            holder.tvLastWatchPosition.setVisibility(View.VISIBLE);
            RxView.clicks(holder.tvLastWatchPosition)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void o) {
                            recommendFragment.smoothScrollToPosition(1);
                        }
                    });
        } else {
            // Hides a banner left over on a recycled holder.
            holder.tvLastWatchPosition.setVisibility(View.GONE);
        }


        // The thumbnail URL is pic.base concatenated with pic.m, the same string passed later to
        // setThumbImageViewUri and to sharing.
        holder.jcVideoPlayer.mThumbImageView.setImageURI(Uri.parse(channel.pic.base + channel.pic.m));

        holder.jcVideoPlayer.setTitleTextViewMaxLine(2);

        // ext.ft is passed as the title and is also the share title.
        holder.jcVideoPlayer.setUp(videoPath, false, null, channel.ext.ft);
        holder.jcVideoPlayer.getBackButton().setVisibility(View.GONE);
        holder.jcVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolveFullBtn(holder.jcVideoPlayer);
            }
        });

        // The player is tagged with the adapter's TAG and the row position so the video library
        // can tie the playing video to this row.
        holder.jcVideoPlayer.setRotateViewAuto(false);
        holder.jcVideoPlayer.setLockLand(true);
        holder.jcVideoPlayer.setPlayTag(TAG);
        holder.jcVideoPlayer.setShowFullAnimation(false);
        holder.jcVideoPlayer.setPlayPosition(position);
        holder.jcVideoPlayer.setStandardVideoAllCallBack(sampleListener);
        holder.jcVideoPlayer.setThumbPlay(true);

        // ext.length is in seconds and is scaled to milliseconds for generateTime. The
        // start-button callback asks the fragment to complete the other players, and the watch
        // callbacks report start, end and prepared events by scid.
        holder.jcVideoPlayer.setTvDuration(TimeUtil.generateTime(channel.ext.length * 1000L)).setTvVcount(NumberUtil.formatLikeNum(channel.stat.vcnt) + "次观看").setOnClickShareBtnListener(new GSYBaseVideoPlayer.OnVideoPlayerActionListener() {
            @Override
            public void onClickStartBtn() {//添加回调
                recommendFragment.completeAll();
            }

            @Override
            public void onClickShareBtn() {
                share(channel, videoPath);
            }

            @Override
            public void onWatchVideoStart(String scid) {
                WatchHistoryReported.recordVideoPlayStart(scid);
            }

            @Override
            public void onWatchVideoEnd(String scid, long sc, long cd) {
                // Both reporting calls receive the scid and the same sc value from the player.
                WatchHistoryReported.isRecord(scid, sc, cd);//添加记录
                WatchHistoryReported.recordVideoHistory(scid, sc);
            }

            @Override
            public void onVideoPrepared(String scid) {
                // Unlike the click handlers, this path checks the context type before casting.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).onPrepared();
                }
                WatchHistoryReported.playWatchRecord(scid);
            }
        }).setScid(channel.scid).setThumbImageViewUri(channel.pic.base + channel.pic.m);
    }

    /**
     * Builds the share payload from the row's image URL, ids, owner nick, title and the playback
     * path, then opens the share view.
     */
    private void share(Recommend.Result.Channels.Channel channel, String videoPath) {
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
     * One listener instance is shared by every row's player; each override calls super and only
     * adds a log line.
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


    @Override
    public RecommendViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false keeps the XML layout params while
        // RecyclerView does the attaching.
        return new RecommendViewholder(LayoutInflater.from(context).inflate(R.layout.item_list_recommend, parent, false));

    }

    /**
     * relation 0 means not followed and 1 means followed; any other value hides the button. For 0
     * and 1 the button is made visible again.
     */
    public void initConcernState(View v, int relation) {
        if (relation == 0) {
            v.setVisibility(View.VISIBLE);
            v.setSelected(false);
        } else if (relation == 1) {
            v.setVisibility(View.VISIBLE);
            v.setSelected(true);
        } else {
            v.setVisibility(View.GONE);
        }

    }

    /**
     * Flips relation 0 to 1 or 1 to 0, updates the view, calls the presenter and shows a toast
     * with the owner's nick; only the follow branch records the statistics event. Any other
     * relation just hides the button.
     */
    public void changeConcernState(Recommend.Result.Channels channels, View v) {
        if (channels.relation == 0) {
            v.setSelected(true);
            channels.relation = 1;
            recommendFragment.presenter.addConcerns(channels.channel.ext.owner.suid);
            UIUtils.showToast("已关注" + channels.channel.ext.owner.nick);
            //友盟统计
            UMengStatstics.homeClickCount(context, "click_home_follow");
        } else if (channels.relation == 1) {
            v.setSelected(false);
            channels.relation = 0;
            recommendFragment.presenter.cancleConcern(channels.channel.ext.owner.suid);
            UIUtils.showToast("已取消关注" + channels.channel.ext.owner.nick);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * For selfmark values other than 0 and 1 the view keeps whatever selected state it already
     * had.
     */
    public void initPraiseState(View v, int selfmark) {
        if (selfmark == 0) {
            v.setSelected(false);
        } else if (selfmark == 1) {
            v.setSelected(true);
        }
    }

    /**
     * Example: selfmark 0 and lcnt 99 become selected, selfmark 1 and lcnt 100, and the text is
     * reformatted. Other selfmark values leave state and count unchanged, though the text is still
     * rewritten. v must be a TextView.
     */
    public void changePraiseState(Recommend.Result.Channels channels, View v) {
        if (channels.selfmark == 0) {
            v.setSelected(true);
            channels.selfmark = 1;
            channels.channel.stat.lcnt += 1;
        } else if (channels.selfmark == 1) {
            v.setSelected(false);
            channels.selfmark = 0;
            channels.channel.stat.lcnt -= 1;
        }
        ((TextView) v).setText(String.valueOf(NumberUtil.formatLikeNum(channels.channel.stat.lcnt)));
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * New items are prepended, so positions shift and the whole list is redrawn. The first refresh
     * onto an empty list records its time but shows no banner. After that, the banner time is the
     * previous refresh's time.
     */
    public void refreshChannel(List<Recommend.Result.Channels> channels) {
        isVisiableLastVisiable = !this.channels.isEmpty();
        if (isVisiableLastVisiable) {
            // If items exist but no refresh has happened yet (they came only from addChannel), the
            // first-refresh time is still 0, so the current time is used. Example: refreshes at T1
            // then T2 give a banner time of T1 on the second.
            isVisiableLastVisiableTime = isVisiableFirstVisiableTime == 0 ? System.currentTimeMillis() : isVisiableFirstVisiableTime;
        }
        isVisiableFirstVisiableTime = System.currentTimeMillis();
        this.channels.addAll(0, channels);
        this.notifyDataSetChanged();
    }

    /**
     * Example: 10 existing items plus 5 new ones notify an insert of 5 starting at index 10.
     */
    public void addChannel(List<Recommend.Result.Channels> list) {
        channels.addAll(list);
        this.notifyItemRangeInserted(channels.size() - list.size(), list.size());
    }

    /**
     * Fields are filled by xUtils injection from the item layout's ids in the constructor.
     */
    public static class RecommendViewholder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.videoplayer)
        public StandardGSYVideoPlayer jcVideoPlayer;
        @ViewInject(R.id.ivAvator)
        SimpleDraweeView ivAvator;
        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvPraise)
        TextView tvPraise;
        @ViewInject(R.id.tvComment)
        TextView tvComment;
        @ViewInject(R.id.tvLastWatchPosition)
        TextView tvLastWatchPosition;
        @ViewInject(R.id.tvShare)
        TextView tvShare;
        @ViewInject(R.id.tvConcern)
        TextView tvConcern;
        @ViewInject(R.id.llVideoContainer)
        LinearLayout llVideoContainer;

        public RecommendViewholder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

    }

    /**
     * Opens the player in window fullscreen; the full-screen button is routed here instead of the
     * player's default handler.
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {


        standardGSYVideoPlayer.startWindowFullscreen(context, true, true);

    }


    /**
     * The row of the video is matched by scid.
     */
    public void updateIndexData(UpdateIndexData data) {

        // A null update is ignored; only the first item with the matching scid is changed, and
        // with no match the list stays as it is.
        if (data == null)
            return;

        for (int i = 0; i < channels.size(); i++) {
            Recommend.Result.Channels item = channels.get(i);
            if (item.channel.scid.equals(data.scid)) {
                item.selfmark = data.isLike;
                item.channel.stat.lcnt = data.likeCnt;
                item.channel.stat.ccnt = data.commentCnt;
                item.relation = data.isConcern;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * A null or empty scid is ignored. If the video library's current listener plays this scid,
     * all videos are released before the row goes, then only the first matching item is removed
     * and its index notified.
     */
    public void deleteIndexData(String scid) {
        if (TextUtils.isEmpty(scid)) {
            return;
        }

        if (GSYVideoManager.instance().listener() != null && GSYVideoManager.instance().listener().getScid().equals(scid)) {
            GSYVideoPlayer.releaseAllVideos();
        }

        for (int i = 0; i < channels.size(); i++) {
            Recommend.Result.Channels item = channels.get(i);
            if (item.channel.scid.equals(scid)) {
                channels.remove(item);
                notifyItemRemoved(i);
                break;
            }
        }
    }


}
