package com.yixia.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.yixia.baselibrary.R;
import com.yixia.baselibrary.application.BaseAppcation;

import java.util.UUID;

/**
 * UI helpers over the application's main-thread handler and context (set up in
 * BaseAppcation.onCreate), and the app's one Gson.
 */
public class UIUtils {
    private static final Gson GSON = new Gson();

    public static Context getContext() {
        return BaseAppcation.getmContext();
    }

    private static Handler getHandler() {
        return BaseAppcation.getmMainThreadHandler();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    public static boolean post(Runnable runnable) {
        return getHandler().post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        return getHandler().postDelayed(runnable, delayMillis);
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runInMainThread(Runnable runnable) {
        if (Thread.currentThread() == BaseAppcation.getmMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static View inflate(int layoutId) {
        return View.inflate(getContext(), layoutId, null);
    }

    public static int dip2px(int dip) {
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getContext().getResources().getDimensionPixelSize(id) : 0;
    }

    /** The view's x and y on the screen. */
    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static void hideInputKeybord(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The object as JSON. */
    public static String fromObject(Object object) {
        return GSON.toJson(object);
    }

    /** JSON read into an instance of the class. */
    public static <T> T fromString(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /** A new request id, which ties a captcha image to the code typed for it. */
    public static String getReqid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The new screen comes in from the right. */
    public static void startRight2LeftActivityAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_right_out);
    }

    /** The screen leaves to the right. */
    public static void backLeft2RightActivityAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.fragment_left_in, R.anim.fragment_left_out);
    }

    /** The new screen comes up from the bottom. */
    public static void startBottom2TopActivityAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.bottom_in, R.anim.stay);
    }

    /** The screen goes down to the bottom. */
    public static void backTop2BottomActivityAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.stay, R.anim.bottom_out);
    }
}
