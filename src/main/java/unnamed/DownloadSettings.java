package unnamed;

import android.content.Context;

import com.yixia.baselibrary.utils.SharePreferenceUtils;

/**
 * The user's answer, per video URL, to "download over mobile data?" (kept in the app's
 * preferences).
 */
public class DownloadSettings {
    private static DownloadSettings instance;

    public static synchronized DownloadSettings getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadSettings();
        }
        return instance;
    }

    public void setMobileNetworkAllowed(String url, boolean allowed) {
        SharePreferenceUtils.putBoolean("mobile_download:" + url, allowed);
    }
}
