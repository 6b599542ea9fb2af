package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Puts a video on the offline-download list (DownloadManager) and says whether it went there.
 */
public class CacheHelper {

    /** What became of the request: cid is the video's scid. */
    public interface Callback {
        void onSuccess(String cid);

        void onFailure(String cid);
    }

    public static void addToCache(Context context, DownloadItem item, Callback callback) {
        if (TextUtils.isEmpty(item.getUrl())) {
            callback.onFailure(item.getScid());
        } else {
            DownloadManager.addTask(item.getUrl(), item.getScid(), item.getTitle());
            callback.onSuccess(item.getScid());
        }
    }
}
