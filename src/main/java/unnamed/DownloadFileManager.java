/*
 * Exposes DownloadManager's downloads as DownloadItem values and turns its delete callbacks into
 * the listeners' terms. Every method is static and delegates, so state, locking and persistence
 * stay in DownloadManager. Listeners registered here are DownloadManager listeners and hear
 * changes on the main thread. The delete listeners are called synchronously on the caller's
 * thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads as the downloaded-videos screen sees them (DownloadItem, DeleteFileListener,
 * DeleteFilesListener): DownloadManager's downloads under the names of files.
 */
public class DownloadFileManager {

    public static List<DownloadItem> getDownloadFiles() {
        // A fresh list each call, newest first, so callers can sort or edit it without touching
        // the manager's list.
        return new ArrayList<DownloadItem>(DownloadManager.getDownloadTasks());
    }

    public static void registerListener(DownloadManager.Listener listener) {
        DownloadManager.registerListener(listener);
    }

    public static void unregisterListener(DownloadManager.Listener listener) {
        DownloadManager.unregisterListener(listener);
    }

    /**
     * A URL with no download fails at once, without onDeleteDownloadFilePrepared. Otherwise
     * Prepared comes first, and removal fails only when deleteFile is true and an existing file
     * cannot be deleted.
     */
    public static void deleteDownloadFile(String url, boolean deleteFile, DeleteFileListener listener) {
        DownloadTask task = DownloadManager.find(url);
        if (task == null) {
            listener.onDeleteDownloadFileFailed(new DownloadItem(url, null, null), DeleteFileListener.FailReason.NO_SUCH_DOWNLOAD);
            return;
        }
        listener.onDeleteDownloadFilePrepared(task);
        if (DownloadManager.remove(task, deleteFile)) {
            listener.onDeleteDownloadFileSuccess(task);
        } else {
            listener.onDeleteDownloadFileFailed(task, DeleteFileListener.FailReason.FILE_NOT_DELETED);
        }
    }

    /**
     * Each callback copies the lists, so the listener gets a snapshot per step. Example: a
     * deleted, b failing gives progress ([a],[],[b],a), then ([a],[b],[],b), then completed
     * ([a,b],[b]). URLs without a download are not reported at all.
     */
    public static void deleteDownloadFiles(List<String> urls, boolean deleteFile, final DeleteFilesListener listener) {
        DownloadManager.deleteTasks(urls, deleteFile, new BatchDeleteCallback() {
            @Override
            public void onBatchStarted(List<DownloadTask> tasks) {
                listener.onDeleteDownloadFilesPrepared(new ArrayList<DownloadItem>(tasks));
            }

            @Override
            public void onBatchProgress(List<DownloadTask> succeeded, List<DownloadTask> failed,
                                        List<DownloadTask> remaining, DownloadTask current) {
                listener.onDeletingDownloadFiles(new ArrayList<DownloadItem>(succeeded), new ArrayList<DownloadItem>(failed),
                        new ArrayList<DownloadItem>(remaining), current);
            }

            @Override
            public void onBatchCompleted(List<DownloadTask> tasks, List<DownloadTask> failed) {
                listener.onDeleteDownloadFilesCompleted(new ArrayList<DownloadItem>(tasks), new ArrayList<DownloadItem>(failed));
            }
        });
    }
}
