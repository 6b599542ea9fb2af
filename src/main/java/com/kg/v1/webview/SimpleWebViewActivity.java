/*
 * Shows a single web page in a `WebView`, with a title bar and load progress bar that intent
 * extras can hide. `onCreate` reads the URL, title and hide flag, then binds views and configures
 * the `WebView`, then loads. This order matters because each step reads state the previous one
 * set. One fixed exit URL is caught before loading and acts as a back press. Downloads go to an
 * external viewer. On destroy, app-wide cookies and the web cache are wiped and the `WebView` is
 * detached and destroyed.
 */
package com.kg.v1.webview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.lanveto.util.Unobfuscatable;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.v1.base.BaseActivity;
import com.kg.v1.util.IntentUtil;
import com.kg.v1.log.Logger;

/**
 * 简单的web显示页面
 */
public class SimpleWebViewActivity extends BaseActivity implements View.OnClickListener,Unobfuscatable {
	private static final String TAG = "SimpleWebViewActivity";
	private WebView mWebView;
    private ProgressBar mProgressBar;//加载的进度条
	private TextView mSearchUrlTxt;
	private RelativeLayout mTitleLayout;
	private ImageView titleImage;
	/**
	 * URL from `PARAMS_WEB_URL`, read in `initData` and loaded once in `onCreate`.
	 */
	private String loadUrl=null;//加载地址
	private String title = null;

	/**
	 * Read from `IS_HIDDEN_TITLE` and defaults to false. It hides the title bar and progress bar
	 * in `findViews` and stops all progress updates in `mChrome`.
	 */
	private boolean isHiddenTitle;//是否隐藏标题/进度条
	/**
	 * When true, the back image stops loading instead of finishing; `setTitleImage` is its only
	 * writer.
	 */
	private boolean isShowClose;

	public static final String PARAMS_WEB_URL = "webUrl";
	public static final String EXTRA_TITLE = "openTitle";
	public static final String IS_HIDDEN_TITLE = "hideTitle";

	/** 拦截后关闭页面的url */
	private static final String sExitUrl = "sampleapp://web.example/s";
	/** 默认拦截后关闭页面的url */
	private static final String sFallbackExitUrl = "demoapp://web.example/s";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_webview);
		initData();
		findViews();
		loadContent(loadUrl);
	}

	/**
	 * Returns true only for a non-empty URL equal, ignoring case, to the exit URL, which
	 * `ThirdPartyHelper.isLoginSupported()` chooses between the two constants. True tells the
	 * `WebView` not to load it, and `onBackPressed` then steps back in history or closes the page.
	 */
	private boolean handleJavaScriptUrl(String url) {
		boolean isProcess = false;
		if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(ThirdPartyHelper.isLoginSupported() ? sExitUrl : sFallbackExitUrl)) {
			isProcess = true;
			onBackPressed();
		}
		return isProcess;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the `WebView`'s own pause/resume state in step with the activity.
		mWebView.onResume();
	}

	@Override
	protected void onPause() {
		mWebView.onPause();
		super.onPause();
	}

	/**
	 * `CookieManager` is process-wide, so this removes cookies for every web view in the app, not
	 * just this page. API 22+ uses the async removal plus `flush`. Older versions go through
	 * `CookieSyncManager` so the removal is written out.
	 */
	private void clearWebviewCache(){
		if (Build.VERSION.SDK_INT >= 22) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
			CookieSyncManager cookieSyncMgr = CookieSyncManager.createInstance(this);     //创建一个同步工具
			cookieSyncMgr.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();          //移除所有的Cookies
			cookieManager.removeSessionCookie();     //移除和Session相关的Cookies
			cookieSyncMgr.stopSync();
			cookieSyncMgr.sync();
		}
		if (mWebView != null) {
			// Clients are detached before the view is torn down so no further callbacks reach this
			// finishing activity.
			mWebView.setWebChromeClient(null);
			mWebView.setWebViewClient(null);
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearCache(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearWebviewCache();
		destroyWebview();
	}

	private void destroyWebview() {
		if (mWebView != null) {
			// The view is removed from its parent before `destroy`, since destroying it while
			// still attached is not allowed.
			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}
		}
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.clearHistory();
			mWebView.clearView();
			mWebView.removeAllViews();
			// Failures during `destroy` are only logged so teardown of the activity continues.
			try{
				mWebView.setVisibility(View.GONE);
				mWebView.destroy();
			}catch (Exception e){
				Logger.d(TAG,"destroyWebview destroyError");
			}
		}
	}

	private void loadContent(String url){
		// Runs after `findViews`, so an empty title hides the title bar even when `isHiddenTitle`
		// is false.
		if(TextUtils.isEmpty(title)){
			mTitleLayout.setVisibility(View.GONE);
		}else{
			mTitleLayout.setVisibility(View.VISIBLE);
			mSearchUrlTxt.setText(title);
		}
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.title_back_img) {
			// With `isShowClose` set, the first tap only stops loading and clears the flag; the
			// next tap finishes.
			if(isShowClose){
				mWebView.stopLoading();
				setTitleImage(false);
			}else{
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Steps back through page history first and only leaves the activity when there is none.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
			super.onBackPressed();
		}
	}

	private void findViews(){
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mWebView = (WebView) findViewById(R.id.web_webview);

        mProgressBar = (ProgressBar) findViewById(R.id.web_load_pb);
		// Matches the 0–100 range that `WebChromeClient.onProgressChanged` reports.
		mProgressBar.setMax(100);
		initWebView(mWebView);
        titleImage= (ImageView) findViewById(R.id.title_back_img);
		titleImage.setOnClickListener(this);
		mSearchUrlTxt= (TextView) findViewById(R.id.title);
		// Starts in the finish-on-tap state.
		setTitleImage(false);

		// Both the title bar and the progress bar follow the same flag; `loadContent` may still
		// hide the title bar afterwards.
		if (isHiddenTitle) {
			mTitleLayout.setVisibility(View.GONE);
		} else {
			mTitleLayout.setVisibility(View.VISIBLE);
		}

		if(isHiddenTitle) {
            mProgressBar.setVisibility(View.GONE);
        }else{
            mProgressBar.setVisibility(View.VISIBLE);
        }
	}

	private void initData(){
		Intent intent=getIntent();
		isHiddenTitle = IntentUtil.getBooleanExtra(intent,IS_HIDDEN_TITLE,false);
		loadUrl=IntentUtil.getStringExtra(intent,PARAMS_WEB_URL);
		title = IntentUtil.getStringExtra(intent,EXTRA_TITLE);
	}

	//设置title标题的图片显示
	private void setTitleImage(boolean isshow){
		isShowClose=isshow;
		if(isshow){
            titleImage.setVisibility(View.VISIBLE);
		}else{
            titleImage.setVisibility(View.VISIBLE);
		}
	}

	private void initWebView(WebView webview) {
		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true);
		webview.setWebChromeClient(mChrome);
		webview.setWebViewClient(mViewClient);
		// Download links are not fetched in-app; the URL is handed to whatever activity views it.
		// Any failure, such as no matching activity, is swallowed and the download is dropped.
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Throwable e) {
					// do nothing
				}
			}
		});
	}

	/**
	 * Both overloads feed `handleJavaScriptUrl`; returning false lets the `WebView` load the URL
	 * itself. The request-based one is used from API 24.
	 */
	private WebViewClient mViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return handleJavaScriptUrl(url);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return handleJavaScriptUrl(request.getUrl().toString());
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
	};

	private WebChromeClient mChrome = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// When the title is hidden the bar stays gone and nothing is updated.
			if(!isHiddenTitle) {
                //更新进度条
                mProgressBar.setVisibility(View.VISIBLE);
                // Low values are raised to 10 so the bar is visible from the start: 3 shows as 10,
                // 45 as 45, and 100 sets it and then hides the bar.
                if(newProgress<=10){
                    mProgressBar.setProgress(10);
                }else {
                    mProgressBar.setProgress(newProgress);
                }
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

		}

	};
}
