/*
 * Feeds a ListView with download rows from a list and a map of checks, both handed in by the
 * screen through setData. getView rebuilds each row's title, state text and check from those two
 * every time. DownloadManager calls the Listener methods below on the main thread, and they only
 * pass the task on to the ItemCallback. Redrawing or reloading is left to the screen.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.miaokan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Rows of downloads (the downloaded videos; DownloadingAdapter: the running ones): title and size
 * or state, with a check in the edit mode from the screen's map of checks (by scid here). As a
 * DownloadManager.Listener it tells the screen of every change.
 */
public class DownloadAdapter extends BaseAdapter implements DownloadManager.Listener {

    /**
     * Each item passed here is the same DownloadTask object DownloadManager holds in its list, so
     * its status and sizes keep changing as the download runs.
     */
    public interface ItemCallback {
        void onItemChanged(DownloadItem item);

        void onItemRemoved(DownloadItem item);

        /** The item's download has finished. */
        void onItemStatusChanged(DownloadItem item);
    }

    /**
     * Only onDataEmpty is called in this class, from setData.
     */
    public interface DataCallback {
        void onDataChanged();

        /** The rows given were none. */
        void onDataEmpty();
    }

    protected final Context context;
    private List<? extends DownloadItem> data = new ArrayList<>();
    /**
     * Empty until setData, so every row starts unchecked.
     */
    private HashMap<String, Boolean> checks = new HashMap<>();
    private boolean editMode;
    private ItemCallback itemCallback;
    private DataCallback dataCallback;

    /** listView: the list the screen fills with it; kind: the screen's code for the list. */
    public DownloadAdapter(Context context, ListView listView, int kind) {
        this.context = context;
    }

    public void setItemCallback(ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * The list and the map are kept as given rather than copied, so the screen's later changes to
     * the map show on the next redraw. An empty list also fires onDataEmpty, after
     * notifyDataSetChanged.
     */
    public void setData(List<? extends DownloadItem> data, HashMap<String, Boolean> checks) {
        this.data = data;
        this.checks = checks;
        notifyDataSetChanged();
        if (data.isEmpty() && dataCallback != null) {
            dataCallback.onDataEmpty();
        }
    }

    /**
     * The map of checks is left alone, so leaving and re-entering the edit mode keeps earlier
     * checks.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /** The key of the item in the screen's map of checks. */
    protected String key(DownloadItem item) {
        return item.getScid();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DownloadItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so a row's id shifts when rows above it are removed.
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row is reused as it is. That holds because the title, state and check are all
        // set again below.
        if (row == null) {
            row = View.inflate(context, R.layout.item_download, null);
        }
        DownloadItem item = getItem(position);
        ((TextView) row.findViewById(R.id.download_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.download_state)).setText(state(item));
        CheckBox check = (CheckBox) row.findViewById(R.id.select_status);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // A key that is missing or maps to null counts as unchecked.
        check.setChecked(Boolean.TRUE.equals(checks.get(key(item))));
        return row;
    }

    /**
     * COMPLETED, and any status not listed, falls to the default, which shows only the total size.
     */
    private static String state(DownloadItem item) {
        switch (item.getStatus()) {
            case DownloadItem.WAITING:
                return "等待缓存";
            case DownloadItem.CONNECTING:
                return "正在连接";
            case DownloadItem.DOWNLOADING:
                // Example: 1572864 bytes of 5242880 shows as "1.5MB / 5.0MB".
                return String.format(Locale.US, "%s / %s", mb(item.downloadedSize), mb(item.getTotalSize()));
            case DownloadItem.PAUSED:
                return "已暂停";
            case DownloadItem.ERROR:
                return "缓存失败，点击重试";
            case DownloadItem.FILE_MISSING:
                return "视频文件不存在";
            default:
                return mb(item.getTotalSize());
        }
    }

    private static String mb(long bytes) {
        // Bytes over 1048576.0 with one decimal: 1572864 gives 1.5MB. Locale.US keeps the dot as
        // the decimal mark.
        return String.format(Locale.US, "%.1fMB", bytes / 1048576.0);
    }

    /**
     * Progress and state changes during a download arrive here, at most about every 300 ms while
     * bytes are flowing.
     */
    @Override
    public void onDownloadUpdated(DownloadTask task) {
        if (itemCallback != null) {
            itemCallback.onItemChanged(task);
        }
    }

    @Override
    public void onDownloadComplete(DownloadTask task) {
        if (itemCallback != null) {
            itemCallback.onItemStatusChanged(task);
        }
    }

    @Override
    public void onDownloadRemoved(DownloadTask task) {
        if (itemCallback != null) {
            itemCallback.onItemRemoved(task);
        }
    }
}
