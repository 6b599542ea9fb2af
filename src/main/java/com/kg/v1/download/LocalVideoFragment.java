package com.kg.v1.download;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kg.v1.download.a.VideoTask;
import com.kg.v1.download.c.TaskRegistry;
import com.lanveto.player.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The local videos (SimpleFragmentActivity 12): the saved videos by title, headed by a
 * "Downloading (n)" row while downloads are unfinished. The host's handler opens the downloads
 * page (message 0), or plays the saved videos from the tapped one (message 1: obj maps each video
 * id to its title, file, cover, size, duration and content id; arg1 is the position).
 */
public class LocalVideoFragment extends ListFragment {

    private final Handler host;
    private final List<VideoTask> saved = new ArrayList<>();
    private int unfinished;

    /** As the system restores it: without its host's handler, taps do nothing. */
    public LocalVideoFragment() {
        this(new Handler());
    }

    public LocalVideoFragment(Handler host) {
        this.host = host;
    }

    @Override
    public void onResume() {
        super.onResume();
        TaskRegistry registry = new TaskRegistry();
        registry.init();
        saved.clear();
        unfinished = 0;
        for (VideoTask task : registry.getTasks(VideoTask.class)) {
            if (task.isDone()) {
                saved.add(task);
            } else {
                unfinished++;
            }
        }
        List<String> rows = new ArrayList<>();
        if (unfinished > 0) {
            rows.add(getString(R.string.kg_downloading_count, unfinished));
        }
        for (VideoTask task : saved) {
            rows.add(task.getTitle());
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onListItemClick(ListView list, View row, int position, long id) {
        int index = unfinished > 0 ? position - 1 : position;
        if (index < 0) {
            host.sendEmptyMessage(0);
            return;
        }
        LinkedHashMap<String, ArrayList<String>> videos = new LinkedHashMap<>();
        for (VideoTask task : saved) {
            videos.put(task.getVideoId(), new ArrayList<>(Arrays.asList(task.getTitle(), task.getPath(),
                    task.getCoverUrl(), String.valueOf(task.getTotalBytes()), task.getDuration(), task.getContentId())));
        }
        Message message = host.obtainMessage(1, videos);
        message.arg1 = index;
        host.sendMessage(message);
    }
}
