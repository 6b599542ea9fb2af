/*
 * Fills in video tasks before they download and names their files. prepare asks the server for a
 * task's info only when the task has no address yet. target derives the file from the video id,
 * and onEnded reports each outcome to the statistics.
 */
package com.kg.v1.download.f;

import android.content.Context;
import android.os.Environment;
import android.support.v4.util.ArrayMap;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.b_2;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.download.TaskHandler;
import com.kg.v1.download.a.VideoTask;
import com.kg.v1.download.c.TaskRegistry;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.feed.VideoInfo;
import com.kg.v1.net.RequestManager;
import com.kg.v1.statistics.StatisticsManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Saves videos into the app's storage (its external Movies folder) as videoId.mp4. A task without
 * an address gets it, and its title, cover and length, from the video's info (VIDEO_INFO_URL).
 */
public class VideoTaskHandler extends TaskHandler<VideoTask> {

    public VideoTaskHandler(Context context, TaskRegistry registry) {
        super(context, registry, VideoTask.class);
    }

    @Override
    protected void prepare(VideoTask task) throws IOException {
        // A task that already has an address is fetched as it is, with no info request.
        if (task.getUrl() != null) {
            return;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("videoId", task.getVideoId());
        RequestFuture<String> answer = RequestFuture.newFuture();
        // The future serves as both the success and the error listener, so get returns the answer
        // or throws with the error.
        RequestManager.getInstance().getParamQueue().add(new b_2(ApiUrls.VIDEO_INFO_URL, params, answer, answer));
        FeedItem item;
        try {
            // This blocks the download thread for up to 30 seconds. A timeout, an error answer or
            // a parse failure all become an IOException, so the task is marked failed.
            item = CardParser.parseVideoInfo(answer.get(30, TimeUnit.SECONDS));
        } catch (Exception e) {
            throw new IOException("no info of video " + task.getVideoId(), e);
        }
        VideoInfo video = item == null ? null : item.getVideo();
        if (video == null || video.getVideoSources() == null || video.getVideoSources().getVideoUrls() == null
                || video.getVideoSources().getVideoUrls().isEmpty()) {
            throw new IOException("no address of video " + task.getVideoId());
        }
        // The first listed address is used, and the info also replaces the title, content id,
        // cover and length.
        task.setUrl(video.getVideoSources().getVideoUrls().get(0).getUrl());
        task.setTitle(video.getTitle());
        task.setContentId(video.getContentId());
        task.setCoverUrl(video.getCoverUrl());
        task.setDuration(video.getDuration());
    }

    @Override
    protected File target(VideoTask task) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            throw new IOException("no storage");
        }
        // A given video id always maps to the same file name, so downloading it again overwrites
        // the earlier file.
        return new File(dir, task.getVideoId() + ".mp4");
    }

    @Override
    protected void onEnded(VideoTask task, Exception error) {
        // A success reports done with 0. A failure reports error with the exception's message,
        // which becomes the text null when there is no message.
        StatisticsManager.getInstance().reportDownloadVideoStatus(task.getVideoId(),
                error == null ? "done" : "error", error == null ? "0" : String.valueOf(error.getMessage()));
    }
}
