/*
 * Keeps the activity in full screen while in landscape. When the navigation bar reappears or the
 * window becomes visible again, it waits 1.5 seconds and re-applies full screen if the screen is
 * still landscape. This only happens after setActiveStatus(true), which registers the view for
 * system UI changes. setActiveStatus(false) unregisters it and cancels a waiting task, and views
 * whose context is not an Activity never become active.
 */
package com.daldevik.module.primaryplayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.kg.v1.log.Logger;
import com.kg.v1.utils.NetworkUtils;

public class PolyView extends FrameLayout implements View.OnSystemUiVisibilityChangeListener {

    /**
     * Last system UI flags seen, so each change can be compared with the previous state.
     */
    private int systemUiFlags;
    private boolean activeStatus = false;

    private final int hideDelayMs = 1500;

    /**
     * Orientation is checked when the task runs, not when it is scheduled, so a rotation to
     * portrait during the wait means full screen is not re-applied.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtils.isLandscape((Activity) getContext())) {
                if (Logger.isDebug()) {
                    Logger.d("playerControlLogic", "visibility change execute");
                }
                NetworkUtils.setFullScreen((Activity) getContext(), true);
            } else {
                if (Logger.isDebug()) {
                    Logger.d("playerControlLogic", "visibility change ignore because vertical");
                }
            }
        }
    };

    public PolyView(Context context) {
        this(context, null);
    }


    public PolyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PolyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (Logger.isDebug()) {
            Logger.d("playerControlLogic", "system ui visibility change " + visibility
                    + "; isActiveStatus = " + activeStatus);
        }
        // XOR marks the flags that changed, and only a change where the hide-navigation bit is now
        // clear schedules the task. If the bit goes from set to clear, diff has the bit and
        // visibility lacks it, so the task is scheduled; if it goes from clear to set, the second
        // test fails and the change is ignored.
        final int diff = systemUiFlags ^ visibility;
        systemUiFlags = visibility;

        if ((diff & SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0
                && (visibility & SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            if (Logger.isDebug()) {
                Logger.d("playerControlLogic", "system ui visibility execute change");
            }
            // NAV bar shows, do hide action
            removeCallbacks(hideTask);
            // Removing first restarts the 1.5 s wait on each event instead of queuing several
            // runs.
            postDelayed(hideTask, hideDelayMs);
        } else {
            if (Logger.isDebug()) {
                Logger.d("playerControlLogic", "system ui visibility change ignore");
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Context context = getContext();
        // Contexts that are not an Activity are skipped, because hideTask casts the context to
        // Activity.
        if (context instanceof Activity) {
            if (Logger.isDebug()) {
                Logger.d("playerControlLogic", "window visibility change " + visibility + "; isActiveStatus = " + activeStatus);
            }
            if (visibility == VISIBLE) {
                if (activeStatus) {
                    if (Logger.isDebug()) {
                        Logger.d("playerControlLogic", "window visibility execute change");
                    }
                    removeCallbacks(hideTask);
                    postDelayed(hideTask, hideDelayMs);
                } else {
                    if (Logger.isDebug()) {
                        Logger.d("playerControlLogic", "window visibility change ignore");
                    }
                }
            } else {
                if (Logger.isDebug()) {
                    Logger.d("playerControlLogic", "window visibility change ignore");
                }
            }
        } else {
            if (Logger.isDebug()) {
                Logger.d("playerControlLogic", "window visibility change ignore for mini");
            }
        }
    }

    public void setActiveStatus(boolean activeStatus) {
        Context context = getContext();
        // Only an Activity-backed view can be active; otherwise the flag is forced to false and no
        // listener is set, matching the Activity cast in hideTask.
        if (context instanceof Activity) {
            this.activeStatus = activeStatus;
            if (activeStatus) {
                setOnSystemUiVisibilityChangeListener(this);
            } else {
                setOnSystemUiVisibilityChangeListener(null);
                removeCallbacks(hideTask);
            }
        } else {
            this.activeStatus = false;
        }
    }

    private void setupViews() {

    }


    public void onFlagChanged(int flag) {

    }
}
