/*
 * Help page that shows a bundled HTML asset in a WebView, with an optional title bar and a load
 * progress bar. onCreateView inflates the layout once, findViews connects the WebView to this
 * class's clients, and loadContent shows or hides the title before loading the URL. The WebView is
 * paused and resumed with the fragment. onDestroy clears cookies and cache before it detaches and
 * destroys the WebView.
 */
package com.kg.v1.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.base.AbsHandlerFragment;

/**
 * 帮助
 */
public class HelpFragment extends AbsHandlerFragment {

    public static final String PARAMS_WEB_URL = "webUrl";
    public static final String EXTRA_TITLE = "openTitle";
    public static final String IS_HIDDEN_TITLE = "hideTitle";

    private View mViewGroup;
    private WebView mWebView;
    private TextView mSearchUrlTxt;
    private RelativeLayout mTitleLayout;
    private boolean isHiddenTitle;
    private ImageView titleImage;
    /**
     * Loaded once in onCreateView. title stays null, so loadContent hides the title bar.
     */
    private String loadUrl = "file:///android_asset/question.html";
    private String title = null;

    private boolean isShowClose;
    private ProgressBar mProgressBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mViewGroup == null) {
            mViewGroup = inflater.inflate(R.layout.help_fragment_layout, container, false);
            findViews();

            loadContent(loadUrl);

        }
        return mViewGroup;
    }

    @Override
    protected void handleMessageImpl(Message msg) {

    }


    /**
     * Returning true tells the WebView the URL is handled here and is not loaded. Only the one
     * scheme address picked by ThirdPartyHelper.isLoginSupported matches, ignoring case. Any other
     * URL, or an empty one, returns false, so the WebView loads it.
     */
    private boolean handleJavaScriptUrl(String urlString) {
        if (!TextUtils.isEmpty(urlString) && urlString
                .equalsIgnoreCase(ThirdPartyHelper.isLoginSupported() ? "miaokan://mk.web/s" : "kuaigeng://kg.web/s")) {
            return true;
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resumed after the fragment and paused before it, so the WebView runs only while the
        // fragment is active.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    private void clearWebviewCache() {
        // From API 22, cookies are removed and flushed through CookieManager. Older versions need
        // CookieSyncManager to start, clear, stop and sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getContext());
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }

        if (mWebView != null) {
            // Clients are detached and JavaScript turned off before the cache is cleared, so no
            // callback reaches this fragment while it is torn down.
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearCache(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cookies and cache are cleared while the WebView still exists; destroyWebview runs last.
        clearWebviewCache();
        destroyWebview();
    }


    private void destroyWebview() {
        if (mWebView != null) {
            // The WebView is taken out of its parent first, then stopped and emptied. destroy
            // comes last, and any exception from it is only printed.
            ViewParent vp = mWebView.getParent();
            if (vp != null) {
                ViewGroup vg = (ViewGroup) vp;
                vg.removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            try {
                mWebView.setVisibility(View.GONE);
                mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void loadContent(String loadUrl) {
        // A null or empty title hides the title bar; otherwise the bar shows the title text.
        if (TextUtils.isEmpty(title)) {
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
            mSearchUrlTxt.setText(title);
        }
        mWebView.loadUrl(loadUrl);
    }

    private WebViewClient mViewClient = new WebViewClient() {
        // Older string-based callback. The request-based overload below covers API 24 and up, and
        // both go to handleJavaScriptUrl.
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            return handleJavaScriptUrl(urlString);
        }

        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String urlString = request.getUrl().toString();
            return handleJavaScriptUrl(urlString);
        }


        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }


    };

    private WebChromeClient mChrome = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // When the title is hidden, no progress is drawn.
            if (!isHiddenTitle) {
                mProgressBar.setVisibility(View.VISIBLE);
                // Low values still show a short bar: 0 to 10 show as 10, 40 shows as 40, and 100
                // hides the bar.
                if (newProgress <= 10) {
                    mProgressBar.setProgress(10);
                } else {
                    mProgressBar.setProgress(newProgress);
                }
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        }
    };

    private void findViews() {
        mTitleLayout = (RelativeLayout) mViewGroup.findViewById(R.id.title_layout);
        mWebView = (WebView) mViewGroup.findViewById(R.id.web_webview);
        mProgressBar = (ProgressBar) mViewGroup.findViewById(R.id.web_load_pb);
        mProgressBar.setMax(100);
        initWebView(mWebView);


        titleImage = (ImageView) mViewGroup.findViewById(R.id.title_back_img);
        mSearchUrlTxt = (TextView) mViewGroup.findViewById(R.id.title);

        // Shows the back image; the flag passed in is only stored.
        setTitleImage(false);

        // Title and progress start hidden; loadContent and onProgressChanged show them when
        // needed.
        mTitleLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    private void initData() {
    }

    private void setTitleImage(boolean isShowClose) {
        this.isShowClose = isShowClose;
        titleImage.setVisibility(View.VISIBLE);
    }

    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on here and turned off again in clearWebviewCache before the cache
        // is cleared.
        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(mChrome);
        webView.setWebViewClient(mViewClient);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // Downloads go to whichever app handles ACTION_VIEW for the URL. Any failure,
                    // such as no matching activity, is silently dropped.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable th) {

                }
            }
        });
    }
}
