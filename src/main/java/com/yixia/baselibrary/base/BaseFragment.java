/*
 * Base fragment that builds its view once from a shared layout with success, loading, error and
 * empty containers. It places the subclass layout from getLayoutId inside the success container,
 * hides the header, and then calls initViews, initData and initListeners in that order. The built
 * rootView is kept, so a later onCreateView returns the same view without running the hooks again.
 * The show methods switch which container is visible, and they need onCreateView to have run
 * first, since the containers are null until then.
 */
package com.yixia.baselibrary.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.baselibrary.R;
import com.yixia.baselibrary.view.HeaderView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import com.jakewharton.rxbinding.view.RxView;

public abstract class BaseFragment extends Fragment {
	
	/**
	 * Kept across onCreateView calls; once set, the view is reused and the init hooks do not run
	 * again.
	 */
	public View rootView;
	public HeaderView headerView;
	/**
	 * Taken from getActivity() in onCreate, so subclasses can use it before their view exists.
	 */
	public Activity activity;
	
	private RelativeLayout emptyContainer;
	private RelativeLayout loadingContainer;
	private RelativeLayout errorContainer;
	private RelativeLayout successContainer;
	private TextView loadingText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if(rootView == null){
			rootView = inflater.inflate(R.layout.activity_base, container, false);
			initContainers();
			headerView = (HeaderView) rootView.findViewById(R.id.header_view);
			// The header starts hidden and a subclass must call setHeaderVisibility(View.VISIBLE)
			// to show it. This runs before the hooks, so initViews can change it.
			setHeaderVisibility(View.GONE);
			if(null != headerView)
				headerView.setTitle(getTitle());
			// The hooks run after the containers and header are bound, so they can find views in
			// rootView and call the show methods.
			initViews();
			initData();
			initListeners();
		}
		return rootView;
	}
	
	private void initContainers(){
		successContainer = (RelativeLayout) rootView.findViewById(R.id.rl_success_container);
		loadingContainer = (RelativeLayout) rootView.findViewById(R.id.rl_loading_container);
		errorContainer = (RelativeLayout) rootView.findViewById(R.id.rl_error_container);
		emptyContainer = (RelativeLayout) rootView.findViewById(R.id.rl_empty_container);
		loadingText = (TextView) rootView.findViewById(R.id.tv_loading_text);
		// The container is cleared first so it holds only the subclass layout, sized to fill its
		// parent.
		successContainer.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		successContainer.addView(View.inflate(getContext(), getLayoutId(), null), params);
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisibile) {
		super.setMenuVisibility(menuVisibile);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Any JCVideoPlayer video still playing is released each time this fragment resumes.
		JCVideoPlayer.releaseAllVideos();
	}

	/**
	 * 设置内容布局文件ID
	 */
	public abstract int getLayoutId();
	
	/**
	 * 初始化界面视图
	 */
	public abstract void initViews();
	
	/**
	 * 初始化数据
	 */
	public abstract void initData();
	
	/**
	 * 初始化监听器
	 */
	public abstract void initListeners();
	
	/**
	 * 设置标题文本
	 */
	public abstract String getTitle();
	
	public void showSuccess(){
		loadingContainer.setVisibility(View.INVISIBLE);
		errorContainer.setVisibility(View.INVISIBLE);
		emptyContainer.setVisibility(View.INVISIBLE);
		successContainer.setVisibility(View.VISIBLE);
	}
	
	public void showLoading(String text){
		loadingContainer.setVisibility(View.VISIBLE);
		errorContainer.setVisibility(View.INVISIBLE);
		successContainer.setVisibility(View.INVISIBLE);
		emptyContainer.setVisibility(View.INVISIBLE);
		setLoadingText(text);
	}
	
	public void showError(final Action1<Void> errorListener){
		loadingContainer.setVisibility(View.INVISIBLE);
		errorContainer.setVisibility(View.VISIBLE);
		successContainer.setVisibility(View.INVISIBLE);
		emptyContainer.setVisibility(View.INVISIBLE);

		// A click on the error container runs errorListener, and throttleFirst drops any further
		// clicks within the same second.
		RxView.clicks(errorContainer)
				.throttleFirst(1L, TimeUnit.SECONDS)
				.subscribe(errorListener);
	}
	
	private void setLoadingText(String text){
		// A null or empty text leaves the current loading label as it is.
		if(loadingText != null && !TextUtils.isEmpty(text)){
			loadingText.setText(text);
		}
	}
	
	/**
	 * Only VISIBLE, INVISIBLE and GONE are applied; any other value leaves the header unchanged.
	 */
	public void setHeaderVisibility(int visibility){
		if(visibility == View.VISIBLE){
			headerView.setVisibility(View.VISIBLE);
		}else if(visibility == View.INVISIBLE){
			headerView.setVisibility(View.INVISIBLE);
		}else if(visibility == View.GONE){
			headerView.setVisibility(View.GONE);
		}
	}
	
}
