package unnamed;

/**
 * A download as DownloadManager runs it (the running-downloads screen's names for it): the key is
 * its URL, the name the video's title, the size the whole video's bytes.
 */
public class DownloadTask extends DownloadItem {

    public DownloadTask(String url, String scid, String title) {
        super(url, scid, title);
    }

    public String getKey() {
        return url;
    }

    public String getName() {
        return title;
    }

    public long getSize() {
        return totalSize;
    }
}
