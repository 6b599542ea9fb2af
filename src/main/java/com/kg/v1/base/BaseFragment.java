package com.kg.v1.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.kg.v1.webview.BackPressedHandler;

/**
 * Base of the com.kg line's account fragments: a main-thread handler whose messages arrive at
 * handleMessage, whether the host shows its title bar, and the back key.
 */
public class BaseFragment extends Fragment implements BackPressedHandler {

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseFragment.this.handleMessage(msg);
        }
    };

    protected void handleMessage(Message msg) {
    }

    /** Whether the host hides its title bar while this fragment shows. */
    public boolean isTitleBarHidden() {
        return false;
    }

    /** true when the fragment used the back key itself. */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
