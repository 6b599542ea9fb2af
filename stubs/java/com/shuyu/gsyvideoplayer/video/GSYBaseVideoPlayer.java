// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer (com.shuyu.gsyvideoplayer.video), as this project's
// modified build of the library shapes it: the player view's settings, the action listener, and the
// fullscreen switch, which moves the view itself over the activity's content.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {

    /** What the project's modified library reports about one player's video and buttons. */
    public interface OnVideoPlayerActionListener {
        void onClickStartBtn();

        void onClickShareBtn();

        void onWatchVideoStart(String scid);

        /** position and duration are in milliseconds. */
        void onWatchVideoEnd(String scid, long position, long duration);

        void onVideoPrepared(String scid);
    }

    private static GSYBaseVideoPlayer fullPlayer;

    protected String mUrl;
    protected Object[] mObjects = new Object[0];
    protected String mScid;
    protected String mPlayTag = "";
    protected int mPlayPosition = -1;
    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected StandardVideoAllCallBack mVideoAllCallBack;
    protected OnVideoPlayerActionListener mActionListener;

    private ViewGroup oldParent;
    private int oldIndex;
    private ViewGroup.LayoutParams oldParams;
    private int oldOrientation;
    private boolean hidStatusBar;
    private boolean hidActionBar;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getScid() {
        return mScid;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    /** This stand-in never animates the switch to fullscreen. */
    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    protected boolean isFullscreen() {
        return fullPlayer == this;
    }

    /**
     * Moves this view over the activity's content; actionBar and statusBar say whether to hide those.
     * Called again on the fullscreen player, it moves the view back.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = activityOf(context);
        if (isFullscreen()) {
            backFromWindowFull(activity);
            return this;
        }
        if (fullPlayer != null || getParent() == null) {
            return this;
        }
        oldParent = (ViewGroup) getParent();
        oldIndex = oldParent.indexOfChild(this);
        oldParams = getLayoutParams();
        oldOrientation = activity.getRequestedOrientation();
        oldParent.removeView(this);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int flags = activity.getWindow().getAttributes().flags;
        hidStatusBar = statusBar && (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
        if (hidStatusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ActionBar bar = actionBarOf(activity);
        hidActionBar = actionBar && bar != null && bar.isShowing();
        if (hidActionBar) {
            bar.hide();
        }
        if (mLockLand) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (mRotateViewAuto) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        fullPlayer = this;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mObjects);
        }
        // Gives back this same view in fullscreen. GSYVideoPlayer's own startWindowFullscreen
        // instead builds a new player of the same class, puts that one over the content, and
        // returns it, while the original view stays in its layout.
        return this;
    }

    /** Puts a fullscreen player back where it was; false when no player is fullscreen. */
    public static boolean backFromWindowFull(Context context) {
        GSYBaseVideoPlayer player = fullPlayer;
        if (player == null) {
            return false;
        }
        fullPlayer = null;
        Activity activity = activityOf(context);
        ((ViewGroup) player.getParent()).removeView(player);
        player.oldParent.addView(player, Math.min(player.oldIndex, player.oldParent.getChildCount()), player.oldParams);
        if (player.hidStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (player.hidActionBar) {
            actionBarOf(activity).show();
        }
        activity.setRequestedOrientation(player.oldOrientation);
        if (player.mVideoAllCallBack != null) {
            player.mVideoAllCallBack.onQuitFullscreen(player.mUrl, player.mObjects);
        }
        return true;
    }

    private static ActionBar actionBarOf(Activity activity) {
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
