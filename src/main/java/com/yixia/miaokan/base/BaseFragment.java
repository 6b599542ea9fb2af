/*
 * Gives fragments the same framed layout as the base activity: a header, a container for the
 * subclass layout and a status image for loading, error and empty states. onCreateView builds that
 * frame once, caches it in rootView and then runs the subclass hooks in a fixed order. Unlike in
 * the activity, the header starts hidden. The content container also stays visible while a status
 * image is shown over it.
 */
package com.yixia.miaokan.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jakewharton.rxbinding.view.RxView;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.baselibrary.view.HeaderView;
import com.yixia.miaokan.R;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 *
 * 基类Fragment
 */
public abstract class BaseFragment extends Fragment {
  // 内容区根目录
  protected View rootView;
  /**
   * Set from getActivity in onCreate, so it is null until onCreate has run.
   */
  protected Activity context;

  private RelativeLayout mRlSuccessContainer;
  private ImageView ivStatus;
  protected HeaderView mHeadView;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getActivity();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The frame is built only once per fragment instance; later requests for the view return the
    // cached rootView, and the hooks do not run again.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.activity_base, container, false);
      initBaseView();
      mHeadView = (HeaderView) rootView.findViewById(R.id.header_view);
      // Fragments hide the header by default; a subclass can call setmHeadViewVisiable to show it.
      setmHeadViewVisiable(View.GONE);
      if (mHeadView != null) {
        mHeadView.setTitle(setTitle());
      }
      findView();
      initView();
      initData();
      setListener();
    }

    return rootView;
  }

  private void initBaseView() {
    mRlSuccessContainer = (RelativeLayout) rootView.findViewById(R.id.rl_success_container);
    ivStatus = (ImageView) rootView.findViewById(R.id.ivStatus);
    mRlSuccessContainer.removeAllViews();
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // The no-argument onCreateView overload supplies the subclass layout resource id, which is
    // inflated into the container at full size.
    mRlSuccessContainer.addView(View.inflate(getContext(), onCreateView(), null), layoutParams);
  }

  protected void setListener(){}

  protected abstract int onCreateView();

  protected abstract void initView();

  protected abstract void initData();

  protected abstract void findView();

  protected abstract String setTitle();

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
  }

  public void showSuccessContainer() {
    mRlSuccessContainer.setVisibility(View.VISIBLE);
    ivStatus.setVisibility(View.INVISIBLE);
    RxView.clicks(ivStatus).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
      @Override public void call(Void aVoid) {

      }
    });
  }

  public void showLoadingContainer() {
    mRlSuccessContainer.setVisibility(View.VISIBLE);
    ivStatus.setVisibility(View.VISIBLE);
    ivStatus.setImageResource(R.mipmap.ic_default_loading);
    RxView.clicks(ivStatus).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
      @Override public void call(Void aVoid) {

      }
    });
  }

  /**
   * Taps on the error image run action1 at most once per second, so a subclass can retry loading
   * from there.
   */
  public void showErrorContainer(Action1<Void> action1) {
    mRlSuccessContainer.setVisibility(View.VISIBLE);
    ivStatus.setVisibility(View.VISIBLE);
    ivStatus.setImageResource(R.mipmap.ic_default_no_network);
    RxView.clicks(ivStatus).throttleFirst(1, TimeUnit.SECONDS).subscribe(action1);
  }

  public void showEmptyContainer() {
    mRlSuccessContainer.setVisibility(View.VISIBLE);
    ivStatus.setVisibility(View.VISIBLE);
    ivStatus.setImageResource(R.mipmap.ic_default_no_data);
    RxView.clicks(ivStatus).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
      @Override public void call(Void aVoid) {

      }
    });
  }

  /**
   * Only the three visibility constants are applied; any other value leaves the header as it is.
   */
  public void setmHeadViewVisiable(int visiable) {
    if (visiable == View.VISIBLE) {
      mHeadView.setVisibility(View.VISIBLE);
    } else if (visiable == View.INVISIBLE) {
      mHeadView.setVisibility(View.INVISIBLE);
    } else if (visiable == View.GONE) {
      mHeadView.setVisibility(View.GONE);
    }
  }

  public void onException(BaseModel baseModel) {
    UIUtils.showToast(baseModel.msg);
  }
  public void onFragmentDeatch(){

  }
  public void onFragmentAttch(){

  }
}
