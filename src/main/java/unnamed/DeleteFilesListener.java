/*
 * Deleting several finished files, step by step, on the caller's thread.
 */
package unnamed;

import java.util.List;

/**
 * The course of DownloadFileManager.deleteDownloadFiles (BatchDeleteCallback in the finished-files'
 * names).
 */
public interface DeleteFilesListener {
    void onDeleteDownloadFilesPrepared(List<DownloadItem> items);

    /**
     * current is the item just handled and is already in deleted or failed.
     */
    void onDeletingDownloadFiles(List<DownloadItem> deleted, List<DownloadItem> failed,
                                 List<DownloadItem> remaining, DownloadItem current);

    void onDeleteDownloadFilesCompleted(List<DownloadItem> items, List<DownloadItem> failed);
}
