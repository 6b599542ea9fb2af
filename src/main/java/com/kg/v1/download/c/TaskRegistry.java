/*
 * Holds every download task in memory, keyed by class simple name and task key, and mirrors them
 * as one JSON array in the preferences. init must run first: it opens the store through
 * ServiceInjector's context and reloads the tasks. Every save or remove then rewrites the whole
 * array.
 */
package com.kg.v1.download.c;

import android.content.Context;
import android.content.SharedPreferences;

import com.kg.v1.download.a.ApkTask;
import com.kg.v1.download.a.VideoTask;
import com.kg.v1.download.d.DownloadTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The download tasks in the order they were added, kept across runs as one JSON array in the
 * preferences "kg_download_tasks".
 */
public class TaskRegistry {

    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    private SharedPreferences store;

    public synchronized void init() {
        store = ServiceInjector.getInstance().getContext()
                .getSharedPreferences("kg_download_tasks", Context.MODE_PRIVATE);
        tasks.clear();
        try {
            // A missing entry reads as an empty array, so a first run starts with no tasks.
            JSONArray saved = new JSONArray(store.getString("tasks", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject o = saved.getJSONObject(i);
                // Any kind other than "apk", including a missing one, is read back as a VideoTask.
                DownloadTask task = "apk".equals(o.optString("kind")) ? new ApkTask(o.getString("key"))
                        : new VideoTask(o.getString("key"));
                task.read(o);
                tasks.put(id(task.getClass(), task.getKey()), task);
            }
        } catch (JSONException e) {
            // One malformed entry discards the whole list, not just that entry.
            tasks.clear();
        }
    }

    /** The tasks of one kind, oldest first. */
    public synchronized <T extends DownloadTask> List<T> getTasks(Class<T> kind) {
        List<T> list = new ArrayList<>();
        for (DownloadTask task : tasks.values()) {
            if (kind.isInstance(task)) {
                list.add(kind.cast(task));
            }
        }
        return list;
    }

    public synchronized <T extends DownloadTask> T find(Class<T> kind, String key) {
        return kind.cast(tasks.get(id(kind, key)));
    }

    /** Adds the task, or stores its new state. */
    public synchronized void save(DownloadTask task) {
        // A LinkedHashMap keeps a re-saved key in its original place, so the order stays that of
        // each task's first save.
        tasks.put(id(task.getClass(), task.getKey()), task);
        write();
    }

    public synchronized void remove(DownloadTask task) {
        tasks.remove(id(task.getClass(), task.getKey()));
        write();
    }

    private void write() {
        JSONArray all = new JSONArray();
        try {
            for (DownloadTask task : tasks.values()) {
                all.put(task.toJson().put("kind", task instanceof ApkTask ? "apk" : "video"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // apply writes the preferences asynchronously, while the in-memory map is already current
        // for readers.
        store.edit().putString("tasks", all.toString()).apply();
    }

    private static String id(Class<?> kind, String key) {
        // For example, a VideoTask with key abc becomes VideoTask:abc, so an app task and a video
        // task with the same key don't collide.
        return kind.getSimpleName() + ":" + key;
    }
}
