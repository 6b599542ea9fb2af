package unnamed;

import java.io.File;

/**
 * One offline download of a video: where it comes from, the file it goes to in the app's storage
 * (BaseAppcation.getDownloadPath()), its state and sizes. Newer downloads sort first.
 */
public class DownloadItem implements Comparable<DownloadItem> {
    public static final int WAITING = 1;
    public static final int CONNECTING = 2;
    public static final int DOWNLOADING = 4;
    public static final int COMPLETED = 5;
    public static final int PAUSED = 6;
    public static final int ERROR = 7;
    /** Completed once, but the file is gone. */
    public static final int FILE_MISSING = 8;

    String url;
    String scid;
    String title;
    String filePath;
    volatile int status;
    long totalSize;
    volatile long downloadedSize;
    long created;

    public DownloadItem(String url, String scid, String title) {
        this.url = url;
        this.scid = scid;
        this.title = title;
        created = System.currentTimeMillis();
    }

    public String getUrl() {
        return url;
    }

    public String getScid() {
        return scid;
    }

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return filePath == null ? null : new File(filePath).getName();
    }

    public int getStatus() {
        return status;
    }

    /** Bytes of the whole video, 0 until its download has begun. */
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public int compareTo(DownloadItem other) {
        return Long.compare(other.created, created);
    }
}
