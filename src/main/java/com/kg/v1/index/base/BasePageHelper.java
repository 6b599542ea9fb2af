/*
 * Keeps process-wide static state for a page transition animation: the times of the last two kinds
 * of click, an assist point with a marker meaning unset, and an animation duration derived from
 * that point. setAssistXY updates the duration, the click checks compare elapsed time with twice
 * that duration, and startAnimator applies the duration with linear timing. All fields are static,
 * so every caller shares one state.
 */
package com.kg.v1.index.base;

import android.animation.Animator;
import android.view.animation.LinearInterpolator;

import com.kg.v1.log.Logger;
import com.kg.v1.utils.ScreenUtils;

public class BasePageHelper {
    private static long lastKgPlayerClickTime = 0;
    private static long lastMainClickTime = 0;
    /**
     * -65670 is the marker for no point being set; hasAssistXY and resetAssistXY use the same
     * value.
     */
    private static int assistX = -65670;
    private static int assistY = -65670;
    private static long animationDuration = 400l;

    private static int scrollLimit = 4096;

    public static void recordKgPlayerClick() {
        if (Logger.isDebug()) {
            Logger.debug("BasePageHelp", "animation kgPlayerSquare onClick");
        }
        lastKgPlayerClickTime = System.currentTimeMillis();
    }

    public static void recordMainClick() {
        if (Logger.isDebug()) {
            Logger.info("BasePageHelp", "animation mainActivity onClick");
        }
        lastMainClickTime = System.currentTimeMillis();

    }

    public static boolean isKgPlayerClickExpired() {

        // Counts as expired once more than twice the current animation duration has passed; with
        // the default 400 ms that is 800 ms. Before any click the stored time is 0, so it reports
        // expired.
        return System.currentTimeMillis() - lastKgPlayerClickTime > 2 * animationDuration;
    }

    public static boolean isMainClickExpired() {
        return System.currentTimeMillis() - lastMainClickTime > 2 * animationDuration;
    }

    public static void setScrollLimit(int scrollLimitD) {
        scrollLimit = scrollLimitD;
    }

    public static int getAssistX() {
        return assistX;
    }

    public static void setAssistXY(int x, int y) {
        assistX = x;
        assistY = y;

        // The duration scales with vertical distance. For example, y = 480 on a 1920-pixel screen
        // gives 400 × 1200 / 1920 = 250 ms, while y = 200 gives 104, which is raised to the 200 ms
        // floor. A negative y uses its absolute value.
        animationDuration = (int) (400.0f * (Math.abs(y) * 2.5f) / ScreenUtils.getScreenHeight());
        animationDuration = Math.max(200, animationDuration);
        if (Logger.isDebug()) {
            Logger.debug("BasePageHelp", "x = " + x + ";y=" + y + "; animationDuration = " + animationDuration);
        }
    }

    public static int getAssistY() {
        return assistY;
    }

    public static boolean hasAssistXY() {
        // True only when both coordinates differ from the marker; a real point at exactly -65670
        // would read as unset.
        return assistX != -65670 && assistY != -65670;
    }

    public static void resetAssistXY() {
        assistX = assistY = -65670;
        if (Logger.isDebug()) {
            Logger.debug("BasePageHelp", "reset xy");
        }

    }

    public static void startAnimator(Animator animator) {
        // Uses the duration from the last setAssistXY call, or 400 ms if it was never called.
        animator.setDuration(animationDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

}
