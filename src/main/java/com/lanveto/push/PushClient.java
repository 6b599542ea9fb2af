package com.lanveto.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.lanveto.push.getui.GMessagePresenter;
import com.lanveto.push.hwpush.HwMessagePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's push: init starts each channel (GeTui 6, Huawei 3) that the view enables and attaches
 * the view to it. The channels' receivers hand in what their SDKs deliver: a message is parsed
 * by its channel, reported to the view as arrived and shown through the channel; a registered
 * token goes to the view to be bound. It also tells whether the app is on screen (visible) and
 * whether that screen is a full-screen player.
 */
public class PushClient {

    private static final PushClient instance = new PushClient();

    private final Map<Integer, IMsgPresenter> presenters = new HashMap<>();
    private IPushView view;
    private Application tracked;
    private Activity resumed;

    public static PushClient shared() {
        return instance;
    }

    public synchronized void init(Context context, IPushView view) {
        this.view = view;
        presenters.clear();
        start(context, 6, new GMessagePresenter());
        start(context, 3, new HwMessagePresenter());
        Application app = (Application) context.getApplicationContext();
        if (tracked != app) {
            tracked = app;
            app.registerActivityLifecycleCallbacks(new ScreenTracker());
        }
    }

    private void start(Context context, int type, IMsgPresenter presenter) {
        if (view.enablePush(type)) {
            presenter.attachView(view);
            presenter.init(context.getApplicationContext());
            presenters.put(type, presenter);
        }
    }

    /** A message of a started channel: parsed, reported as arrived, then shown. */
    @SuppressWarnings("unchecked")
    public void onReceiverMsg(Context context, IMessage message) {
        IMsgPresenter presenter;
        synchronized (this) {
            presenter = presenters.get(message.getType());
        }
        if (presenter == null) {
            L.e("PushClient", "channel off, message dropped: " + message.getType());
            return;
        }
        IMessage parsed = presenter.getMsgParser().parse(message);
        if (parsed != null) {
            view.onReceiverMsg(parsed);
            presenter.handlerMsg(parsed);
        }
    }

    /** A started channel's token (or client id), for the view to bind. */
    public void onRegisterSucc(int type, String token) {
        IPushView target;
        synchronized (this) {
            target = presenters.containsKey(type) ? view : null;
        }
        if (target != null) {
            target.onRegisterSuccess(type, token);
        }
    }

    public void onClickMsg(int type, String msgId) {
        IMsgPresenter presenter;
        synchronized (this) {
            presenter = presenters.get(type);
        }
        if (presenter != null) {
            presenter.onClickMsg(msgId);
        }
    }

    /** Whether one of the app's screens is resumed. */
    public synchronized boolean isVisible() {
        return resumed != null;
    }

    /** Whether the resumed screen covers the whole screen, as the player does in full screen. */
    public synchronized boolean isInPlayerFullScreen() {
        return resumed != null && (resumed.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private class ScreenTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (PushClient.this) {
                resumed = activity;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            synchronized (PushClient.this) {
                if (resumed == activity) {
                    resumed = null;
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
