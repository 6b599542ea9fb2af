package com.kg.v1.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.kg.v1.common.AppContextHolder;

/**
 * The soft keyboard. With a view it closes the keyboard of that view's window; without one it
 * toggles the keyboard of whatever window has focus, so callers check whether it is showing first.
 */
public class KeyboardUtils {

    /** Whether the last no-view call left the keyboard open. */
    private static boolean shownByToggle;

    public static void hideKeyboard(View view) {
        if (view != null) {
            imm().hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void hideKeyboard() {
        imm().toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        shownByToggle = false;
    }

    public static void showKeyboard() {
        imm().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        shownByToggle = true;
    }

    /** Closes a keyboard that showKeyboard() opened, e.g. when a login screen goes away. */
    public static void reset() {
        if (shownByToggle) {
            hideKeyboard();
        }
    }

    public static void releaseFocus() {
        reset();
    }

    private static InputMethodManager imm() {
        return (InputMethodManager) AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
