/*
 * Sends play-start and watch-history reports whose replies are ignored, and keeps a static history
 * of playback positions for resuming a video. isRecord shifts three shared WatchRecord slots, with
 * the newest in currentWatchRecord and the oldest in lastBeforeWatchRecord. clearRecord empties
 * every slot holding a scid. playWatchRecord reads the slots to seek the player. Since all state
 * is static, every caller shares the same records and request tag.
 */
package com.yixia.miaokan.presenter;

import android.text.TextUtils;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.yixia.baselibrary.WatchRecord;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.model.Callback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

public class WatchHistoryReported {
    /**
     * Every report from this class carries this tag, so cancelTag can drop all still-pending
     * reports in one OkHttpUtils call.
     */
    public static Object watchHistoryReportedTag = new Object();

    public static WatchRecord lastBeforeWatchRecord = new WatchRecord();
    public static WatchRecord lastWatchRecord = new WatchRecord();

    public static WatchRecord currentWatchRecord = new WatchRecord();

    /**
     * 视频开始播放上报
     *
     * @param scid 视频id
     */
    public static void recordVideoPlayStart(String scid) {
        HashMap<String, String> params = new HashMap<>();
        // An empty or null scid sends nothing.
        if (!TextUtils.isEmpty(scid)) {
            params.put("scid", scid);
            BaseRequest.get(params, BaseModel.class, "/1/video/play.json", new Callback<BaseModel>() {

                @Override
                public void onFail(BaseModel baseModel) {
                    LogUtils.e("视频播放开始上报失败");
                }

                @Override
                public void onSuccess(BaseModel baseModel) {
                    LogUtils.e("视频播放开始上报成功");
                }
            }, watchHistoryReportedTag);
        }
    }

    /**
     * 记录播放历史
     *
     * @param scid     视频id
     * @param duration 时长
     */
    public static void recordVideoHistory(String scid, long duration) {

        HashMap<String, String> params = new HashMap<>();
        // A zero or negative duration, or an empty scid, skips the report entirely.
        if (!TextUtils.isEmpty(scid) && duration > 0) {
            params.put("scid", scid);
            params.put("duration", String.valueOf(duration));
            BaseRequest.post(params, BaseModel.class, "/1/history/exec.json", new Callback<BaseModel>() {

                @Override
                public void onFail(BaseModel baseModel) {
                }

                @Override
                public void onSuccess(BaseModel baseModel) {
                }
            }, watchHistoryReportedTag);
        }
    }


    public static void cancelTag() {
        OkHttpUtils.getInstance().cancelTag(watchHistoryReportedTag);
    }

    public static void playWatchRecord(String currentScid) {
        LogUtils.e("开始播放历史纪录:---- scid" + currentScid + "---" + currentWatchRecord.scid);
        // Slots are checked newest first, so a scid stored twice resumes from its latest position;
        // a slot counts only while duration is below length, and with no match no seek is made.
        if (currentWatchRecord.scid.equals(currentScid) && (currentWatchRecord.duration < currentWatchRecord.length)) {
            //Current 是这个vid 并且当前的 duration 小于 length
            GSYVideoManager.instance().getMediaPlayer().seekTo(currentWatchRecord.duration);
        } else if (lastWatchRecord.scid.equals(currentScid) && (lastWatchRecord.duration < lastWatchRecord.length)) {
            //上一个记录
            GSYVideoManager.instance().getMediaPlayer().seekTo(lastWatchRecord.duration);
        } else if (lastBeforeWatchRecord.scid.equals(currentScid) && (lastBeforeWatchRecord.duration < lastBeforeWatchRecord.length)) {
            LogUtils.e("-------开始播放上一个之前历史记录:" + lastBeforeWatchRecord.scid + "---" + lastBeforeWatchRecord.duration);
            GSYVideoManager.instance().getMediaPlayer().seekTo(lastBeforeWatchRecord.duration);
        }
    }

    /**
     * 是否记录时间点
     */
    public static boolean isRecord(String scid, long duratoin, long length) {
        boolean isRecord = false;
        // A position is kept only with duration of at least 5000, length of at least 15000 and at
        // least 1000 left; for example 6000 of 20000 is kept, while 19500 of 20000 fails the last
        // test and clears that scid.
        if (duratoin >= 5 * 1000 && length >= 15 * 1000 && (duratoin + 1000) <= length) {
            // Copying runs from oldest slot to newest so each value is saved before being
            // overwritten; the previous lastBefore record is discarded.
            lastBeforeWatchRecord.scid = lastWatchRecord.scid;
            lastBeforeWatchRecord.duration = lastWatchRecord.duration;
            lastBeforeWatchRecord.length = lastWatchRecord.length;


            //把过去的记录存下来
            lastWatchRecord.scid = currentWatchRecord.scid;
            lastWatchRecord.duration = currentWatchRecord.duration;
            lastWatchRecord.length = currentWatchRecord.length;
            isRecord = true;

            currentWatchRecord.scid = scid;
            currentWatchRecord.length = length;
            currentWatchRecord.duration = duratoin;
            LogUtils.e("是否记录----" + scid);
        } else {
            clearRecord(scid);
        }
        return isRecord;
    }

    /**
     * 清楚记录。重置为初始化状态
     *
     * @param scid
     */
    public static void clearRecord(String scid) {
        LogUtils.e("------------clear" + scid);
        // Every matching slot is reset, not just one; a reset slot has duration and length 0, so
        // playWatchRecord's duration < length test never selects it.
        if (lastBeforeWatchRecord.scid.equals(scid)) {
            lastBeforeWatchRecord.duration = 0;
            lastBeforeWatchRecord.length = 0;
            lastBeforeWatchRecord.scid = "";
        }
        if (lastWatchRecord.scid.equals(scid)) {
            lastWatchRecord.scid = "";
            lastWatchRecord.duration = 0;
            lastWatchRecord.length = 0;
        }

        if (currentWatchRecord.scid.equals(scid)) {
            currentWatchRecord.scid = "";
            currentWatchRecord.length = 0;
            currentWatchRecord.duration = 0;
        }
    }

}
