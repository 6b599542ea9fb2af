package unnamed;

import android.content.Context;
import android.widget.ListView;

/**
 * Rows of the running downloads (DownloadingActivity); checks are keyed by the task's key (its
 * URL), and the changes go to the screen's TaskListener.
 */
public class DownloadingAdapter extends DownloadAdapter {

    public interface TaskListener extends DownloadManager.Listener {
        void onDataChanged();
    }

    private TaskListener taskListener;

    public DownloadingAdapter(Context context, ListView listView, int kind) {
        super(context, listView, kind);
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    @Override
    protected String key(DownloadItem item) {
        return ((DownloadTask) item).getKey();
    }

    @Override
    public void onDownloadUpdated(DownloadTask task) {
        taskListener.onDownloadUpdated(task);
    }

    @Override
    public void onDownloadComplete(DownloadTask task) {
        taskListener.onDownloadComplete(task);
    }

    @Override
    public void onDownloadRemoved(DownloadTask task) {
        taskListener.onDownloadRemoved(task);
    }
}
