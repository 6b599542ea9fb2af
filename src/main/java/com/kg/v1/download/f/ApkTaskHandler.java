/*
 * Supplies the file for each app package download. Nothing needs preparing, since ApkTask sets its
 * address when it is built, and the file name comes from that address alone.
 */
package com.kg.v1.download.f;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.kg.v1.download.TaskHandler;
import com.kg.v1.download.a.ApkTask;
import com.kg.v1.download.c.TaskRegistry;

import java.io.File;
import java.io.IOException;

/** Saves app packages into the app's external Download folder, under the address's file name. */
public class ApkTaskHandler extends TaskHandler<ApkTask> {

    public ApkTaskHandler(Context context, TaskRegistry registry) {
        super(context, registry, ApkTask.class);
    }

    @Override
    protected void prepare(ApkTask task) {
    }

    @Override
    protected File target(ApkTask task) throws IOException {
        // This is null when external storage is unavailable, and the task then fails.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            throw new IOException("no storage");
        }
        String name = Uri.parse(task.getUrl()).getLastPathSegment();
        // getName drops any folder part of the segment. An empty, dot or dot-dot name falls back
        // to app.apk, as does an address with no path.
        name = name == null ? null : new File(name).getName();
        return new File(dir, name == null || name.isEmpty() || name.equals(".") || name.equals("..") ? "app.apk" : name);
    }
}
