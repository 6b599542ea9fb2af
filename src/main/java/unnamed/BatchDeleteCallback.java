package unnamed;

import java.util.List;

/**
 * The course of DownloadManager.deleteTasks: the downloads to delete, each one done (with those
 * deleted, failed and still to go), and the end (all of them, and those that failed).
 */
public interface BatchDeleteCallback {
    void onBatchStarted(List<DownloadTask> tasks);

    void onBatchProgress(List<DownloadTask> succeededTasks, List<DownloadTask> failedTasks,
                         List<DownloadTask> remainingTasks, DownloadTask processingTask);

    void onBatchCompleted(List<DownloadTask> tasks, List<DownloadTask> failedTasks);
}
