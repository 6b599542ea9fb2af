package com.daldevik.module.primaryplayer;

import android.view.View;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The web player's chrome client while a page may go full screen: the page's full-screen view is
 * shown in the full-screen area of the PolyOuterWebPlayView that holds the web view, and taken out
 * again when the page leaves full screen or its video ends.
 */
public class FullScreenChromeClient extends WebChromeClient {

    private final WebView webView;
    private View customView;
    private CustomViewCallback customViewCallback;

    public FullScreenChromeClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        PolyOuterWebPlayView holder = holder();
        if (holder == null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        holder.showInFullScreen(view);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        PolyOuterWebPlayView holder = holder();
        if (holder != null) {
            holder.removeFullScreen(customView);
        }
        customView = null;
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }

    private PolyOuterWebPlayView holder() {
        ViewParent parent = webView.getParent();
        return parent instanceof PolyOuterWebPlayView ? (PolyOuterWebPlayView) parent : null;
    }
}
