/*
 * Runs the downloads of one task class one at a time on a single-thread executor. add and start
 * queue tasks. download then fills each task in through prepare and target, streams it with fetch,
 * and stores every state change in the shared TaskRegistry. Listener events are posted to the main
 * thread. queued counts tasks handed to the executor that have not yet ended, so the last one to
 * end also reports onFinishAll2.
 */
package com.kg.v1.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kg.v1.common.NetworkState;
import com.kg.v1.download.c.TaskRegistry;
import com.kg.v1.download.d.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the tasks of one kind, one after the other on its own thread, into the folder of its
 * kind; keeps their state in the TaskRegistry and tells its listener (on the main thread).
 */
public abstract class TaskHandler<T extends DownloadTask> {

    protected final Context context;
    private final TaskRegistry registry;
    private final Class<T> kind;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Completion callbacks are held by task key and kept across failures, so a later successful
     * download of that key still runs them.
     */
    private final Map<String, List<Runnable>> onComplete = new HashMap<>();
    private ExecutorService worker = Executors.newSingleThreadExecutor();
    private DownloadListener2 listener;
    /**
     * The task being downloaded, written by the download thread and read under the handler's lock.
     */
    private T running;
    private int queued;

    protected TaskHandler(Context context, TaskRegistry registry, Class<T> kind) {
        this.context = context;
        this.registry = registry;
        this.kind = kind;
    }

    /** Fills in what the download needs before it starts (its address, for one). */
    protected abstract void prepare(T task) throws IOException;

    /** The file the task is saved to. */
    protected abstract File target(T task) throws IOException;

    /** Told on the download thread when a task has ended, done or failed (error null when done). */
    protected void onEnded(T task, Exception error) {
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public synchronized boolean hasRunningTask() {
        return running != null;
    }

    public List<T> getTasks() {
        return registry.getTasks(kind);
    }

    /** Queues the task unless it is done already; onComplete (may be null) runs once it is done. */
    public synchronized void add(T task, Runnable onComplete) {
        // A task already done, whose file is still on disk, is not fetched again and its callback
        // is posted at once. If that file was deleted, the task falls through and is downloaded
        // again.
        T known = registry.find(kind, task.getKey());
        if (known != null && known.isDone() && new File(known.getPath()).exists()) {
            if (onComplete != null) {
                main.post(onComplete);
            }
            return;
        }
        if (onComplete != null) {
            if (!this.onComplete.containsKey(task.getKey())) {
                this.onComplete.put(task.getKey(), new ArrayList<Runnable>());
            }
            this.onComplete.get(task.getKey()).add(onComplete);
        }
        // The task is already running or waiting in the queue. The callback was registered above,
        // so it runs when that download succeeds, and no second copy is queued.
        if (known != null && (known == running || known.getState() == DownloadTask.STATE_WAITING)) {
            return;
        }
        // The new task object replaces any earlier one with the same key in the registry, such as
        // a failed one, before it is queued.
        registry.save(task);
        tell(new Event() {
            public void to(DownloadListener2 l) {
                l.onAdd2(getTasks());
            }
        });
        enqueue(task);
    }

    /** Queues again the tasks an earlier run left waiting or running. */
    public synchronized void start() {
        List<T> unfinished = new ArrayList<>();
        for (T task : getTasks()) {
            if (task.getState() == DownloadTask.STATE_WAITING || task.getState() == DownloadTask.STATE_RUNNING) {
                unfinished.add(task);
            }
        }
        // loaded holds every task of this kind, including done and failed ones, but only the
        // waiting and running ones are queued again.
        final List<T> loaded = getTasks();
        tell(new Event() {
            public void to(DownloadListener2 l) {
                l.onLoad2(loaded);
            }
        });
        for (T task : unfinished) {
            enqueue(task);
        }
    }

    /** Ends the running download; it is queued again at the next start. */
    public synchronized void stop() {
        // shutdownNow interrupts the running download and returns the tasks not yet started, which
        // leave the count. The interrupted task takes itself off the count when its download ends.
        // Dropped tasks stay WAITING in the registry, so the next start queues them again.
        queued -= worker.shutdownNow().size();
        worker = Executors.newSingleThreadExecutor();
    }

    private void enqueue(final T task) {
        // The task is marked WAITING and saved before it is handed to the executor, so an add of
        // the same key in the meantime sees it as queued.
        task.setState(DownloadTask.STATE_WAITING);
        registry.save(task);
        queued++;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    private void download(final T task) {
        synchronized (this) {
            running = task;
        }
        task.setWifiDownload("wifi".equals(NetworkState.getNetworkType(context)));
        task.setState(DownloadTask.STATE_RUNNING);
        registry.save(task);
        tell(new Event() {
            public void to(DownloadListener2 l) {
                l.onStart2(task);
            }
        });
        Exception error = null;
        try {
            prepare(task);
            File file = target(task);
            fetch(task, file);
            task.setPath(file.getPath());
            task.setState(DownloadTask.STATE_DONE);
        } catch (Exception e) {
            error = e;
            // An interrupt means stop ended the download, so the task goes back to WAITING for the
            // next start. Any other failure, including one from prepare or target, marks it ERROR.
            task.setState(Thread.currentThread().isInterrupted() ? DownloadTask.STATE_WAITING : DownloadTask.STATE_ERROR);
        }
        registry.save(task);
        onEnded(task, error);
        final boolean done = error == null;
        final List<Runnable> callbacks;
        final boolean last;
        synchronized (this) {
            running = null;
            // Only a success takes the callbacks out of the map. running, the callbacks and the
            // count change together under the lock.
            callbacks = done ? onComplete.remove(task.getKey()) : null;
            // For example, with three tasks queued the count goes 2, 1, 0 as they end, and only
            // the third sends onFinishAll2.
            last = --queued <= 0;
        }
        tell(new Event() {
            public void to(DownloadListener2 l) {
                if (done) {
                    l.onComplete2(task);
                } else {
                    l.onError2(task);
                }
                if (last) {
                    l.onFinishAll2();
                }
            }
        });
        if (callbacks != null) {
            for (Runnable callback : callbacks) {
                main.post(callback);
            }
        }
    }

    /** Writes the task's address to the file, telling the progress at each whole percent. */
    private void fetch(final T task, File file) throws IOException {
        File dir = file.getParentFile();
        // A missing folder is created here. A file with no parent, or a folder that can't be made,
        // fails the task.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            throw new IOException("no folder for " + file);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + task.getUrl());
            }
            // getContentLength gives -1 when the server sends no length. The percent then stays 0
            // during the transfer and no progress update goes out.
            long total = connection.getContentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    // Checked between reads, so stop ends the transfer after at most one more
                    // buffer.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("stopped");
                    }
                    out.write(buffer, 0, n);
                    int before = task.getPercent();
                    done += n;
                    task.setProgress(done, total);
                    // Updates go out only when the whole percent changes. With a total of
                    // 1,000,000 bytes and full 8192-byte reads, the first read leaves 0 percent
                    // and the second gives 1, so the first update is sent then.
                    if (task.getPercent() != before) {
                        final int index = getTasks().indexOf(task);
                        tell(new Event() {
                            public void to(DownloadListener2 l) {
                                l.onUpdate2(getTasks(), index);
                            }
                        });
                    }
                }
            }
            // Setting the total to the bytes actually written makes the task read 100 percent,
            // even when the length was unknown, provided at least one byte arrived.
            task.setProgress(done, done);
        } finally {
            connection.disconnect();
        }
    }

    private interface Event {
        void to(DownloadListener2 listener);
    }

    private void tell(final Event event) {
        // The listener is read when the event is made, and a null listener drops the event rather
        // than delivering it later.
        final DownloadListener2 l = listener;
        if (l != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    event.to(l);
                }
            });
        }
    }
}
