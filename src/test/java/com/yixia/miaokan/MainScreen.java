package com.yixia.miaokan;

import android.content.Intent;
import android.view.View;

import com.yixia.miaokan.activity.MainActivity;
import com.yixia.miaokan.fragment.FragmentFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import stubserver.StubServer;
import testutil.Loop;

/**
 * MainActivity as the launcher starts it, against a freshly seeded stub server, for the com.yixia
 * line's tests. A test ends with {@link #close()}: the activity goes as at exit (its EventBus
 * subscribers and receiver with it) and the channel fragments it cached are dropped, as a new
 * process would start without them.
 */
public class MainScreen {
    public final StubServer server;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public MainScreen(Intent extras) throws IOException {
        this(extras, null);
    }

    /** prepare (if any) changes the freshly seeded server before the activity starts. */
    public MainScreen(Intent extras, Runnable prepare) throws IOException {
        server = StubServer.start();
        server.reset();
        if (prepare != null) {
            prepare.run();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    public MainScreen() throws IOException {
        this(null);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * Taps the view and lets the main looper run a moment: 350 ms, as xUtils' @Event handlers drop a
     * tap that comes within 300 ms of the one before.
     */
    public void tap(View view) {
        view.performClick();
        Loop.runFor(350);
    }

    /** How many requests for path the server has had. */
    public long requests(String path) {
        return server.requests().stream().filter(r -> r.endsWith(" " + path)).count();
    }

    public void close() {
        controller.pause().stop().destroy();
        FragmentFactory.clearAll();
    }
}
