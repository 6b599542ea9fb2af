package com.kg.v1.download.d;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One file to download: its key, where it comes from and goes to, how far it got and its state.
 * TaskRegistry keeps it as JSON (toJson / read).
 */
public abstract class DownloadTask {

    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_ERROR = 4;

    private String key;
    private String url;
    private String title;
    private String path;
    private long totalBytes;
    private long doneBytes;
    private volatile int state = STATE_WAITING;
    private boolean wifiDownload;

    protected DownloadTask(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The downloaded file. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setProgress(long doneBytes, long totalBytes) {
        this.doneBytes = doneBytes;
        this.totalBytes = totalBytes;
    }

    /** Percent done, 0 while the size is unknown. */
    public int getPercent() {
        return totalBytes <= 0 ? 0 : (int) (doneBytes * 100 / totalBytes);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isDone() {
        return state == STATE_DONE;
    }

    /** Started on a Wi-Fi network: the service then keeps itself in the foreground. */
    public boolean isWifiDownload() {
        return wifiDownload;
    }

    public void setWifiDownload(boolean wifiDownload) {
        this.wifiDownload = wifiDownload;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("key", key);
        o.put("url", url);
        o.put("title", title);
        o.put("path", path);
        o.put("total", totalBytes);
        o.put("done", doneBytes);
        o.put("state", state);
        return o;
    }

    public void read(JSONObject o) {
        url = o.optString("url", null);
        title = o.optString("title", null);
        path = o.optString("path", null);
        totalBytes = o.optLong("total");
        doneBytes = o.optLong("done");
        state = o.optInt("state");
    }
}
