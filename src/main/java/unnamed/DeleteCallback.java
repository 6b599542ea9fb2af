package unnamed;

/**
 * The end of DownloadManager.deleteTask, on the caller's thread.
 */
public interface DeleteCallback {
    enum FailReason {
        /** The file could not be deleted; the download stays. */
        FILE_NOT_DELETED
    }

    void onDeleteSuccess(DownloadTask task);

    /** There was no download of the URL (task is null). */
    void onDeleteCancelled(DownloadTask task);

    void onDeleteFailed(DownloadTask task, FailReason reason);
}
