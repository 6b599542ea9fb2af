/*
 * Plays a video inside a web page and steers it by injecting a control script, turning page and
 * script events into player callbacks. When a page finishes loading while the view is not paused,
 * it injects the script from getCtrlJs and asks the page to hide its full-screen button and check
 * its size. If the view is paused, this work waits until onResume. Calls from the page arrive
 * through the js2Android bridge on a WebView thread, so each is posted to PlayHandler and handled
 * in dispatchMessage on the thread that built the view. Status codes and buffering changes go to
 * the PlayStateListener set through setIFramePlayCooperation.
 */
package com.daldevik.module.primaryplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kg.v1.common.AbTestManager;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.monitor.BufferMonitor;
import com.kg.v1.utils.FileUtils;
import com.kg.v1.log.Logger;
import com.kg.v1.utils.NetworkUtils;
import com.kg.v1.webview.SimpleWebViewActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

/**
 * Web view that plays a video embedded in a web page and drives it through injected script
 */
public class IFramePlayWebView extends WebView implements BufferMonitor.Listener {

    private static final String TAG = "IFramePlayWebView";
    /**
     * Message codes for PlayHandler. The bridge callbacks post them and dispatchMessage routes
     * each one, which moves work off the script thread and lets a pending delayed post be
     * replaced.
     */
    private static final int MSG_SHOW_TIME = 256;
    private static final int MSG_PROGRESS_UPDATE = 257;
    private static final int MSG_CHECK_STATUS = 258;
    private static final int MSG_CHECK_POSITION = 259;
    private static final int MSG_CHECK_COMPLETE = 260;
    private static final int MSG_TOGGLE_ORIENTATION = 261;
    private static final int MSG_CHECK_ERROR = 262;

    /**
     * Shared by all instances and filled by the first constructor that finds it null, so the
     * script is read once per process unless loading fails and returns null.
     */
    private static String controlScript;
    private final String showSourceScript = "javascript:window.js2Android.showSource(document.getElementsByTagName('html')[0].innerHTML);";

    private Handler handler;
    private BufferMonitor webPlayController;
    private PlayStateListener playCallback;
    /**
     * Time of the last finger lift, set in dispatchTouchEvent; isRecentTouch compares against it
     * to tell user-driven navigation and pauses from page-driven ones.
     */
    private long lastTouchTime;
    /**
     * Time of the last legacy onReceivedError; a page finish within 1000 ms of it is skipped
     * instead of getting the script.
     */
    private long lastErrorTime;
    private PlayStyle playStyle;
    /**
     * inBackground is true between onPause and onResume; pendingReload records that a page
     * finished in that window so onResume can inject the script then.
     */
    private boolean inBackground = false;
    private boolean pendingReload = false;
    /**
     * Makes the first-status check run once per view: once set, later page loads no longer post
     * MSG_CHECK_STATUS.
     */
    private boolean hasScheduledCheck = false;
    private boolean showTimeEnabled = false;
    /**
     * True while customChromeClient is installed; switchChromeClient compares against it so
     * setWebChromeClient is only called on an actual change.
     */
    private boolean needFullScreenHandling = true;

    private FullScreenChromeClient customChromeClient;
    private WebChromeClient defaultChromeClient;
    private WebViewClient webViewClient;

    private String pageUrl;

    public IFramePlayWebView(Context context) {
        this(context, null);
    }

    public IFramePlayWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IFramePlayWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webViewClient = new WebViewClient() {

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                if (Logger.isDebug()) {
                    Logger.d(TAG, "onScaleChanged oldScale = " + oldScale + "; newScale = " + newScale);
                }
                // A jump of more than 7 in one step resets the initial scale to old divided by new
                // as a percentage, e.g. 1.0 to 9.0 gives a difference of 8 and
                // setInitialScale(11).
                float dval = newScale - oldScale;
                if (dval > 7) {
                    float targetScale = oldScale / newScale * 100f;
                    view.setInitialScale((int) targetScale);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Logger.isDebug()) {
                    Logger.d(TAG, "onReceivedError errorCode = " + errorCode);
                }
                // Stamped so that an onPageFinished arriving within a second of this error can be
                // recognised and skipped.
                lastErrorTime = System.currentTimeMillis();
                if (playCallback != null) {
                    // Reports status 4225 and turns buffering off so no spinner stays up after a
                    // failed load.
                    playCallback.onPlayStatus(4225);
                }
                onBufferChanged(false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Logger.isDebug()) {
                    Logger.d(TAG, "onReceivedError");
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (Logger.isDebug()) {
                    Logger.d(TAG, "onReceivedHttpError");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (Logger.isDebug()) {
                    Logger.d(TAG, "onReceivedSslError");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (Logger.isDebug()) {
                    Logger.d(TAG, "shouldOverrideUrlLoading " + url + "; time = " + (System.currentTimeMillis() - lastTouchTime));
                }
                // The link opens in SimpleWebViewActivity and returns true, leaving this page in
                // place, only when it is not about:blank, not pageUrl and came within 500 ms of a
                // finger lift. Any other URL returns false and loads in this view.
                boolean b = false;
                if (!TextUtils.equals("about:blank", url)
                        && !TextUtils.equals(pageUrl, url)
                        && isRecentTouch()) {
                    Intent intent = new Intent(getContext(), SimpleWebViewActivity.class);
                    intent.putExtra("webUrl", url);
                    getContext().startActivity(intent);
                    b = true;
                }
                return b;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (Logger.isDebug()) {
                    Logger.d(TAG, "onPageStarted");
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (Logger.isDebug()) {
                    Logger.d(TAG, "onPageFinished: " + url);
                }
                super.onPageFinished(view, url);
                // Blank, data: and file: loads get no script injection and schedule no status
                // check.
                if (TextUtils.equals("about:blank", url)
                        || url.startsWith("data:")
                        || url.startsWith("file://")) {
                    return;
                }
                // A finish within one second of an error is taken as part of the failed load.
                // lastErrorTime is reset to 0 so only that one finish is skipped.
                if (System.currentTimeMillis() - lastErrorTime < 1000) {
                    Logger.w(TAG, "onPageFinished error ignore");
                    lastErrorTime = 0;
                    return;
                }

                Logger.d(TAG, "onPageFinished isInBackGround = " + inBackground);

                // While paused, injection is deferred; onResume repeats these three calls when
                // pendingReload is set.
                if (inBackground) {
                    pendingReload = true;
                } else {
                    // loadUrl with a javascript: URL runs the script in the current page rather
                    // than navigating away.
                    loadUrl(controlScript);
                    hideFullScreenButton();
                    checkPageSize();
                }

                // The first finished page schedules MSG_CHECK_STATUS one second later, which
                // reports status 4224 and hides the full-screen button again.
                if (!hasScheduledCheck) {
                    hasScheduledCheck = true;
                    handler.sendEmptyMessageDelayed(MSG_CHECK_STATUS, 1000);
                }
            }
        };
        defaultChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (Logger.isDebug()) {
                    Logger.d(TAG, "newProgress = " + newProgress);
                }
            }
        };
        // Both chrome clients are built up front so switchChromeClient can swap between them;
        // initWebView installs the default one first.
        customChromeClient = new FullScreenChromeClient(this);
        initWebView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_UP is stamped, so a tap counts from the moment the finger lifts; the event
        // is still passed on unchanged.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastTouchTime = System.currentTimeMillis();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPause() {
        // Cancels any pending time display and clears buffering, so the listener shows no spinner
        // while the page is paused.
        super.onPause();
        inBackground = true;
        showTimeIfEnabled(false);
        onBufferChanged(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        inBackground = false;
        // Runs the injection that onPageFinished deferred while paused, then clears the flag so it
        // happens once.
        if (pendingReload) {
            loadUrl(controlScript);
            hideFullScreenButton();
            checkPageSize();
            pendingReload = false;
        }
    }

    @Override
    public void onBufferChanged(boolean buffering) {
        if (Logger.isDebug()) {
            Logger.d(TAG, "buffer change = " + buffering);
        }
        if (playCallback != null) {
            playCallback.onBuffering(buffering);
        }
    }

    public void setPlayStyle(PlayStyle playStyle) {
        this.playStyle = playStyle;
    }

    /**
     * true installs the default client and false installs FullScreenChromeClient; asking for the
     * client already installed does nothing.
     */
    private void switchChromeClient(boolean defaultWebChrome) {
        if (Logger.isDebug()) {
            Logger.d(TAG, "auto change web chrome client useDefault = " + defaultWebChrome
                    + "; isNeedDealWithFullScreen = " + needFullScreenHandling);
        }
        if (defaultWebChrome) {
            if (needFullScreenHandling) {
                needFullScreenHandling = false;
                setWebChromeClient(defaultChromeClient);
            }
        } else {
            if (!needFullScreenHandling) {
                needFullScreenHandling = true;
                setWebChromeClient(customChromeClient);
            }
        }
    }

    public void setIFramePlayCooperation(PlayStateListener callback) {
        this.playCallback = callback;
    }


    private void initWebView() {
        // clearCache(true) also removes the cache files on disk before the view is set up.
        clearCache(true);
        WebSettings settings = this.getSettings();

        // 设置支持javascript
        settings.setJavaScriptEnabled(true);
        // A wide viewport with overview mode lays the page out at its declared width and zooms it
        // out to fit this view.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // Pinch zoom stays available, but both sets of on-screen zoom controls are hidden.
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);

        // Remote debugging of page content is turned on only when Logger.isDebug(), and only from
        // API 19, where the call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Logger.isDebug()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // Exposes JsBridge to the page as window.js2Android, which is how page script reaches the
        // bridge methods.
        addJavascriptInterface(new JsBridge(this), "js2Android");

        // 重置为默认值！！！
        needFullScreenHandling = false;
        // needFullScreenHandling is forced to false to match the default client installed here,
        // because its field starts as true. Without this, the first switchChromeClient(false)
        // would see true and never install FullScreenChromeClient.
        setWebChromeClient(defaultChromeClient);
        setWebViewClient(webViewClient);

        // A null result leaves the field null, so the next constructor tries to load the script
        // again.
        if (controlScript == null) {
            controlScript = getCtrlJs();
        }

        // The handler binds to the constructing thread's looper, and the BufferMonitor reports
        // back through onBufferChanged.
        handler = new PlayHandler(this);
        webPlayController = new BufferMonitor();
        webPlayController.setListener(this);
    }

    /**
     * Uses the remote string under key poly_ctrl_js when it is non-empty, otherwise reads
     * videoCtrl.js from the assets; any read failure returns null.
     */
    public static String getCtrlJs() {
        String result = AbTestManager.getInstance().getString("poly_ctrl_js", null);
        if (TextUtils.isEmpty(result)) {
            AssetManager assetManager = ImageOptions.getContext().getAssets();
            try {
                InputStream inputStream = assetManager.open("videoCtrl.js");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder(128);
                String l;
                // readLine strips line endings and lines are appended with nothing between them,
                // so the asset must still be valid script when joined into one line.
                while ((l = reader.readLine()) != null) {
                    builder.append(l);
                }
                reader.close();
                result = builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    /**
     * Runs on the handler's thread for each message PlayHandler delivers while the view is alive;
     * codes not listed here are ignored.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_TIME:
                showCurrentTime();
                break;
            case MSG_PROGRESS_UPDATE:
                onProgressUpdate(msg.arg1);
                break;
            case MSG_CHECK_STATUS:
                notifyPlayerReady();
                hideFullScreenButton();
                break;
            case MSG_CHECK_POSITION:
                hideFullScreenButton();
                switchChromeClient(false);
                break;
            case MSG_CHECK_COMPLETE:
                // Completion leaves full screen through the chrome client and clears buffering
                // before reporting status 4227.
                exitFullScreen();
                if (playCallback != null) {
                    playCallback.onPlayStatus(4227);
                }
                break;
            case MSG_TOGGLE_ORIENTATION:
                toggleOrientation();
                break;
            case MSG_CHECK_ERROR:
                handlePlayError();
                break;
        }
    }

    private void notifyPlayerReady() {
        if (playCallback != null) {
            playCallback.onPlayStatus(4224);
        }
    }

    /**
     * customChromeClient is told to hide its custom view whether or not it is the installed
     * client, and buffering is cleared either way.
     */
    private void exitFullScreen() {
        if (customChromeClient != null) {
            customChromeClient.onHideCustomView();
        }
        onBufferChanged(false);
    }

    /**
     * Feeds the position to the BufferMonitor and pushes the time display back a second, so it
     * only runs once progress reports stop for 1000 ms.
     */
    private void onProgressUpdate(int progress) {
        webPlayController.onProgress(progress);
        handler.removeMessages(MSG_SHOW_TIME);
        handler.sendEmptyMessageDelayed(MSG_SHOW_TIME, 1000);
    }


    private void hideFullScreenButton() {
        loadUrl("javascript:Poly.hideFullScreenBtn()");
    }


    private void checkPageSize() {
        loadUrl("javascript:Poly.checkSize()");
    }


    /**
     * Flips between landscape and portrait based on the current state.
     */
    private void toggleOrientation() {
        if (NetworkUtils.isLandscape(getActivity())) {
            NetworkUtils.setLandscape(getActivity(), false);
        } else {
            NetworkUtils.setLandscape(getActivity(), true);
        }
    }

    private void handlePlayError() {
        Logger.w(TAG, "should deal with play error");
        if (playCallback != null) {
            playCallback.onPlayStatus(4226);
        }
        onBufferChanged(false);
    }

    /**
     * Casts the view's context, so a context that is not an Activity throws ClassCastException
     * here.
     */
    private Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * Always drops a pending time display, and posts a new one at once only when enable is true
     * and showTimeEnabled is set.
     */
    private void showTimeIfEnabled(boolean enable) {
        handler.removeMessages(MSG_SHOW_TIME);
        if (enable && showTimeEnabled) {
            handler.sendEmptyMessage(MSG_SHOW_TIME);
        }
    }

    private void showCurrentTime() {
        loadUrl("javascript:Poly.showCurrentTime()");
    }

    /**
     * 500 ms window after a finger lift; shouldOverrideUrlLoading and onPlayPause use it to act
     * only on user-driven events.
     */
    private boolean isRecentTouch() {
        return System.currentTimeMillis() - lastTouchTime < 500;
    }

    private static class JsBridge {

        WeakReference<IFramePlayWebView> viewRef;

        JsBridge(IFramePlayWebView webView) {
            viewRef = new WeakReference<>(webView);
        }

        @JavascriptInterface
        public void jsGetVideoProgress(int position) {
            Logger.d(TAG, "progress  = " + position);
            IFramePlayWebView view = viewRef.get();
            if (view != null && view.handler != null) {
                Message message = view.handler.obtainMessage();
                message.what = MSG_PROGRESS_UPDATE;
                message.arg1 = position;
                view.handler.sendMessage(message);
            }
        }

        @JavascriptInterface
        public void toggleScreen() {
            Logger.d(TAG, "fullScreenChange");
            IFramePlayWebView view = viewRef.get();
            if (view != null && view.handler != null) {
                // Removing before re-posting collapses toggles within 200 ms into one, e.g. two
                // calls 100 ms apart rotate the screen once, not twice.
                view.handler.removeMessages(MSG_TOGGLE_ORIENTATION);
                view.handler.sendEmptyMessageDelayed(MSG_TOGGLE_ORIENTATION, 200);
            }
        }

        @JavascriptInterface
        public void showSource(String html) {
            // Does nothing unless Logger.isDebug().
            if (!Logger.isDebug()) {
                return;
            }
            FileUtils.writeToFile(html, new File("/sdcard/ht.txt"));
        }

        @JavascriptInterface
        public void onPlayComplete() {
            Logger.d(TAG, "onPlayComplete");
            IFramePlayWebView webView = viewRef.get();
            if (webView != null && webView.handler != null) {
                // Stops the time display at once, then delivers MSG_CHECK_COMPLETE after 200 ms,
                // replacing any earlier pending completion.
                webView.showTimeIfEnabled(false);
                webView.handler.removeMessages(MSG_CHECK_COMPLETE);
                webView.handler.sendEmptyMessageDelayed(MSG_CHECK_COMPLETE, 200);
            }
        }

        @JavascriptInterface
        public void onPlayCanplay() {
            Logger.d(TAG, "onPlayCanplay");
            IFramePlayWebView webView = viewRef.get();
            if (webView != null && webView.handler != null) {
                // After 200 ms the page's full-screen button is hidden and FullScreenChromeClient
                // is installed; repeated canplay events inside that window collapse into one.
                webView.handler.removeMessages(MSG_CHECK_POSITION);
                webView.handler.sendEmptyMessageDelayed(MSG_CHECK_POSITION, 200);
            }
        }

        @JavascriptInterface
        public void onPlayError() {
            Logger.d(TAG, "onPlayError");
            IFramePlayWebView webView = viewRef.get();
            if (webView != null && webView.handler != null) {
                webView.showTimeIfEnabled(false);
                webView.handler.removeMessages(MSG_CHECK_ERROR);
                // An error is acted on a full second later, with repeats inside that second
                // merged, and then status 4226 is reported and buffering is cleared.
                webView.handler.sendEmptyMessageDelayed(MSG_CHECK_ERROR, 1000);
            }
        }

        @JavascriptInterface
        public void onPlayWaiting() {
            Logger.d(TAG, "onPlayWaiting");
            IFramePlayWebView webView = viewRef.get();
            if (webView != null) {
                webView.showTimeIfEnabled(true);
            }
        }

        @JavascriptInterface
        public void onPlayProgress() {
            Logger.d(TAG, "onPlayProgress");
        }

        @JavascriptInterface
        public void onPlayPlaying() {
            Logger.d(TAG, "onPlayPlaying");
            IFramePlayWebView webView = viewRef.get();
            if (webView != null && webView.handler != null) {
                webView.handler.sendEmptyMessage(263);
            }
        }

        @JavascriptInterface
        public void onPlayPlay() {
            Logger.d(TAG, "onPlayPlay");
            IFramePlayWebView webView = viewRef.get();
            if (webView != null) {
                webView.showTimeIfEnabled(true);
            }
        }

        @JavascriptInterface
        public void onPlayPause() {
            Logger.d(TAG, "onPlayPause");
            IFramePlayWebView webView = viewRef.get();
            // Only a pause within 500 ms of a finger lift stops the time display; a pause started
            // by the page alone leaves it running.
            if (webView != null && webView.isRecentTouch()) {
                webView.showTimeIfEnabled(false);
            }
        }

        @JavascriptInterface
        public void onPlayLoadedData() {
            Logger.d(TAG, "onPlayLoadedData");
        }

        @JavascriptInterface
        public void onPlayTimeUpdate(int time) {
            Logger.d(TAG, "onPlayTimeUpdate " + time);
        }
    }

    /**
     * Holds the view weakly so delayed messages still in the queue cannot keep it alive; once the
     * view is collected, messages are dropped.
     */
    private static class PlayHandler extends Handler {

        WeakReference<IFramePlayWebView> viewRef;

        PlayHandler(IFramePlayWebView webView) {
            viewRef = new WeakReference<>(webView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IFramePlayWebView webView = viewRef.get();
            if (webView != null) {
                webView.dispatchMessage(msg);
            }
        }
    }
}
