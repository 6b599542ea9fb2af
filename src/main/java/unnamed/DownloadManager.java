package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.baselibrary.application.BaseAppcation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The offline downloads of videos: kept with their files in the app's storage
 * (BaseAppcation.getDownloadPath(), the list in downloads.json there), fetched one at a time on a
 * worker thread; a paused or failed download goes on from the bytes it has when the server sends
 * ranges, else from the start. Listeners hear every change on the main thread.
 */
public class DownloadManager {

    /** Changes of the downloads, on the main thread. */
    public interface Listener {
        void onDownloadUpdated(DownloadTask task);

        void onDownloadComplete(DownloadTask task);

        void onDownloadRemoved(DownloadTask task);
    }

    private static final Gson GSON = new Gson();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Listener> listeners = new ArrayList<>();
    private static List<DownloadTask> tasks;
    /** The folder tasks was read from. */
    private static String loadedFrom;

    /** All downloads, newest first as stored. */
    public static synchronized List<DownloadTask> getDownloadTasks() {
        return new ArrayList<>(tasks());
    }

    /** Downloads url (the video scid, titled title) unless it is already done; the task. */
    public static synchronized DownloadTask addTask(String url, String scid, String title) {
        DownloadTask task = find(url);
        if (task == null) {
            task = new DownloadTask(url, scid, title);
            task.filePath = new File(BaseAppcation.getInstance().getDownloadPath(),
                    (scid != null ? scid : Integer.toHexString(url.hashCode())) + ".mp4").getPath();
            tasks().add(0, task);
        }
        startTask(url);
        return task;
    }

    /** Queues a download that is not running or done (a missing file is fetched again). */
    public static synchronized void startTask(String url) {
        final DownloadTask task = find(url);
        if (task == null || task.status == DownloadItem.COMPLETED || running(task)) {
            return;
        }
        task.status = DownloadItem.WAITING;
        changed(task, false);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                fetch(task);
            }
        });
    }

    public static synchronized void pauseTask(String url) {
        DownloadTask task = find(url);
        if (task != null && running(task)) {
            task.status = DownloadItem.PAUSED;
            changed(task, false);
        }
    }

    public static synchronized void deleteTask(String url, boolean deleteFile, DeleteCallback callback) {
        DownloadTask task = find(url);
        if (task == null) {
            callback.onDeleteCancelled(null);
        } else if (remove(task, deleteFile)) {
            callback.onDeleteSuccess(task);
        } else {
            callback.onDeleteFailed(task, DeleteCallback.FailReason.FILE_NOT_DELETED);
        }
    }

    /** Deletes the downloads of urls one by one; URLs that have none are left out. */
    public static synchronized void deleteTasks(List<String> urls, boolean deleteFile, BatchDeleteCallback callback) {
        List<DownloadTask> all = new ArrayList<>();
        for (String url : urls) {
            DownloadTask task = find(url);
            if (task != null) {
                all.add(task);
            }
        }
        callback.onBatchStarted(all);
        List<DownloadTask> succeeded = new ArrayList<>();
        List<DownloadTask> failed = new ArrayList<>();
        List<DownloadTask> remaining = new ArrayList<>(all);
        for (DownloadTask task : all) {
            remaining.remove(task);
            (remove(task, deleteFile) ? succeeded : failed).add(task);
            callback.onBatchProgress(succeeded, failed, remaining, task);
        }
        callback.onBatchCompleted(all, failed);
    }

    public static synchronized void registerListener(Listener listener) {
        listeners.add(listener);
    }

    public static synchronized void unregisterListener(Listener listener) {
        listeners.remove(listener);
    }

    static synchronized DownloadTask find(String url) {
        for (DownloadTask task : tasks()) {
            if (task.url.equals(url)) {
                return task;
            }
        }
        return null;
    }

    /** Takes the download out (its file too when deleteFile); false when the file stays. */
    static synchronized boolean remove(DownloadTask task, boolean deleteFile) {
        File file = new File(task.filePath);
        if (deleteFile && file.exists() && !file.delete()) {
            return false;
        }
        tasks().remove(task);
        save();
        for (final Listener listener : new ArrayList<>(listeners)) {
            post(listener, task, 2);
        }
        return true;
    }

    private static boolean running(DownloadTask task) {
        return task.status == DownloadItem.WAITING || task.status == DownloadItem.CONNECTING
                || task.status == DownloadItem.DOWNLOADING;
    }

    /** Fetches a queued task into its file, unless it was paused or deleted in the meantime. */
    private static void fetch(DownloadTask task) {
        synchronized (DownloadManager.class) {
            if (task.status != DownloadItem.WAITING || !tasks().contains(task)) {
                return;
            }
            task.status = DownloadItem.CONNECTING;
            changed(task, false);
        }
        File file = new File(task.filePath);
        HttpURLConnection connection = null;
        try {
            long have = file.length();
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            synchronized (DownloadManager.class) {
                if (task.status != DownloadItem.CONNECTING) {
                    return;
                }
                task.downloadedSize = append ? have : 0;
                task.totalSize = task.downloadedSize + connection.getContentLength();
                task.status = DownloadItem.DOWNLOADING;
                changed(task, false);
            }
            long noted = System.currentTimeMillis();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (task.status != DownloadItem.DOWNLOADING || !contains(task)) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    task.downloadedSize += n;
                    if (System.currentTimeMillis() - noted > 300) {
                        noted = System.currentTimeMillis();
                        changed(task, false);
                    }
                }
            }
            end(task, DownloadItem.COMPLETED);
        } catch (IOException e) {
            end(task, DownloadItem.ERROR);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static synchronized boolean contains(DownloadTask task) {
        return tasks().contains(task);
    }

    private static synchronized void end(DownloadTask task, int status) {
        if (running(task) && tasks().contains(task)) {
            task.status = status;
            changed(task, status == DownloadItem.COMPLETED);
        }
    }

    /** Saves the list and tells the listeners (complete: the task has just finished). */
    private static void changed(DownloadTask task, boolean complete) {
        save();
        for (Listener listener : new ArrayList<>(listeners)) {
            post(listener, task, complete ? 1 : 0);
        }
    }

    /** what: 0 updated, 1 complete, 2 removed. */
    private static void post(final Listener listener, final DownloadTask task, final int what) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (what == 0) {
                    listener.onDownloadUpdated(task);
                } else if (what == 1) {
                    listener.onDownloadComplete(task);
                } else {
                    listener.onDownloadRemoved(task);
                }
            }
        });
    }

    /**
     * The downloads, read from the download folder on first use: a download that was running
     * when the app ended is paused, a completed one whose file is gone is FILE_MISSING.
     */
    private static List<DownloadTask> tasks() {
        String dir = BaseAppcation.getInstance().getDownloadPath();
        if (tasks == null || !dir.equals(loadedFrom)) {
            loadedFrom = dir;
            tasks = new ArrayList<>();
            File list = new File(dir, "downloads.json");
            if (list.exists()) {
                try (Reader in = new InputStreamReader(new FileInputStream(list), StandardCharsets.UTF_8)) {
                    List<DownloadTask> read = GSON.fromJson(in, new TypeToken<List<DownloadTask>>() {
                    }.getType());
                    tasks.addAll(read);
                } catch (IOException | RuntimeException e) {
                    // an unreadable list leaves no downloads
                }
            }
            for (DownloadTask task : tasks) {
                if (running(task)) {
                    task.status = DownloadItem.PAUSED;
                } else if (task.status == DownloadItem.COMPLETED && !new File(task.filePath).exists()) {
                    task.status = DownloadItem.FILE_MISSING;
                }
            }
        }
        return tasks;
    }

    private static synchronized void save() {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(loadedFrom, "downloads.json")),
                StandardCharsets.UTF_8)) {
            GSON.toJson(tasks, out);
        } catch (IOException e) {
            // the list stays in memory
        }
    }
}
