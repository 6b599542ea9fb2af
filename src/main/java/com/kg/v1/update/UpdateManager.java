package com.kg.v1.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * The check for a new version of the app when it runs inside a host app (ThirdPartyHelper
 * isProxyEnabled); the host updates itself, so there is nothing to set up but the manager.
 */
public class UpdateManager {

    private static final UpdateManager instance = new UpdateManager();

    /** An offer to download an app: its button's text and colour, on (1) or off, and its address. */
    public static class UpdateFullInfo {
        public int switchState;
        public String buttonText;
        public String buttonTextColor;
        public String downloadUrl;
    }

    /** The download offers by number (1: the full app, offered at a video's end); null while none came. */
    public static List<UpdateFullInfo> updateList;

    /** Opens offer {@code index}'s download address in the browser. */
    public static void startDownload(Context context, int index) {
        UpdateFullInfo info = updateList == null || updateList.size() <= index ? null : updateList.get(index);
        if (info != null && !TextUtils.isEmpty(info.downloadUrl)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private boolean started;

    public static UpdateManager getInstance() {
        return instance;
    }

    public void init() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
