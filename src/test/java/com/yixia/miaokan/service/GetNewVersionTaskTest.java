package com.yixia.miaokan.service;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.yixia.miaokan.MainScreen;
import com.yixia.miaokan.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.zip.ZipInputStream;

import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The version check at start offers a newer release, downloads it and asks to install it. */
@RunWith(RobolectricTestRunner.class)
public class GetNewVersionTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainScreen main;

    /** The host shows MainActivity in front and binds DownloadApkService. */
    @Before
    public void host() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadApkService.class),
                Robolectric.buildService(DownloadApkService.class).create().get().onBind(null));
    }

    @After
    public void close() {
        main.close();
    }

    /** MainActivity starts while the server has a newer release; the offer it makes. */
    private AlertDialog start() throws Exception {
        main = new MainScreen(null, () -> YixiaState.get().releaseCode = 8);
        Loop.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void downloadsTheReleaseAndAsksToInstallIt() throws Exception {
        start().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] install = new Intent[1];
        Loop.until(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content", install[0].getData().getScheme()); // the app's own copy, lent to the installer
        File copy = new File(app.getCacheDir(), install[0].getData().getLastPathSegment());
        try (ZipInputStream apk = new ZipInputStream(new FileInputStream(copy))) {
            apk.getNextEntry();
            assertEquals("versionCode=8\n", new String(apk.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void anIgnoredReleaseIsNotOfferedAgain() throws Exception {
        Dialog first = start();
        ((AlertDialog) first).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        main.close();

        main = new MainScreen(null, () -> YixiaState.get().releaseCode = 8);
        Loop.until(() -> main.requests("/1/user/androidup.json") == 1);
        Loop.runFor(500);
        assertSame(first, ShadowDialog.getLatestDialog());
    }
}
