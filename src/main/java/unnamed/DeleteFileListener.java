package unnamed;

/**
 * The course of DownloadFileManager.deleteDownloadFile, on the caller's thread.
 */
public interface DeleteFileListener {
    enum FailReason {
        /** No download has the URL (the item only names it). */
        NO_SUCH_DOWNLOAD,
        /** The file could not be deleted; the download stays. */
        FILE_NOT_DELETED
    }

    /** The deleting begins. */
    void onDeleteDownloadFilePrepared(DownloadItem item);

    void onDeleteDownloadFileSuccess(DownloadItem item);

    void onDeleteDownloadFileFailed(DownloadItem item, FailReason reason);
}
