package com.kg.v1.download;

import com.kg.v1.download.d.DownloadTask;

import java.util.List;

/** The downloads of DownloadCenterService (its DownloadBinder hands it out): one handler per task kind. */
public interface DownloadManager2 {

    <T extends DownloadTask> void registerHandler(Class<T> kind, TaskHandler<T> handler);

    /** Resumes what an earlier run left unfinished. */
    void start();

    void stop();

    /**
     * Queues the task with the handler of its kind; onComplete (may be null) runs on the main
     * thread once the file is there, at once when it already is.
     */
    void addTask(DownloadTask task, Runnable onComplete);

    <T extends DownloadTask> List<T> getTasks(Class<T> kind);
}
