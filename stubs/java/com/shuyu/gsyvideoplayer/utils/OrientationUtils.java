// Stand-in for GSYVideoPlayer's OrientationUtils (com.shuyu.gsyvideoplayer.utils): turns a player's
// activity between portrait and landscape when asked. The library also follows the device's
// orientation sensor while enabled; a device is not rebuilt, so enabling that changes nothing here.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.GSYBaseVideoPlayer;

public class OrientationUtils {
    private final Activity activity;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        this.activity = activity;
    }

    /** Following the sensor on or off (there is no sensor here). */
    public void setEnable(boolean enable) {
    }

    /** Whether the sensor may turn the screen to landscape only (there is no sensor here). */
    public void setOnlyRotateLand(boolean onlyRotateLand) {
    }

    /** A tap on the fullscreen button: landscape from portrait, portrait from landscape. */
    public void resolveByClick() {
        boolean land = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(land ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Stops following the sensor. */
    public void releaseListener() {
    }
}
