/*
 * Gives activities a shared screen frame: a base layout with a header, a container holding the
 * subclass's own layout, and a status image for loading, error and empty states. onCreate drives a
 * fixed sequence of subclass hooks. The show methods swap between the content container and the
 * status image. A static flag shared by all activities records when the app goes to the
 * background, so the first activity resumed afterwards posts an EventBus event.
 */
package com.yixia.miaokan.base;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jakewharton.rxbinding.view.RxView;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.baselibrary.view.HeaderView;
import com.yixia.miaokan.R;
import com.yixia.miaokan.model.EventBusBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 基类Activity
 */

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static, so every activity shares it: onStop clears it when no process of this app is in the
     * foreground, and onResume sets it again and posts once.
     */
    public static boolean isActive = true; // 记录处于前台或者后台

    protected RelativeLayout mRlSuccessContainer;
    protected ImageView ivStatus;
    protected HeaderView mHeadView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // On API 21 and later, the window drops the translucent status flag, draws the system bar
        // backgrounds itself and makes the navigation bar transparent. All of this is done before
        // super.onCreate.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        super.onCreate(savedInstanceState);
        // Order matters: initBaseView inflates the subclass layout into the container before
        // findView looks up its views. The header title is set before initView, and initData then
        // setListener run last.
        setContentView(R.layout.activity_base);
        initBaseView();
        initHeader();
        findView();
        initView();
        initData();
        setListener();
    }

    @Override protected void onResume() {
        super.onResume();
        // Only the first resume after the app comes back from the background posts event code 1;
        // moving between activities of a foreground app finds isActive already true and posts
        // nothing.
        if (!isActive) {
            isActive = true;
            EventBus.getDefault()
                .post(new EventBusBean(1, "获取关注的人视频更新数"));
        }
    }

    @Override protected void onStop() {
        super.onStop();
        // 判断APP是在前台还是后台
        if (!isAppOnForeground()) {
            isActive = false;
        }
    }

    @Override protected void onPause() {
        super.onPause();
    }

    protected abstract int getContentView();

    protected abstract void initView();

    /** Screens with nothing to load leave it as it is. */
    protected void initData() {
    }

    protected abstract void findView();

    protected abstract void setListener();

    /**
     * The header starts visible and takes its title from the subclass's setTitle; initTitleBar
     * then lets the subclass set up the bar's buttons.
     */
    private void initHeader() {
        mHeadView = (HeaderView) findViewById(R.id.header_view);
        setmHeadViewVisiable(View.VISIBLE);
        if (mHeadView != null) {
            mHeadView.setTitle(setTitle());
        }
        initTitleBar();
    }

    /** Where a screen sets the title bar's buttons; it runs before findView. */
    protected void initTitleBar() {
    }

    protected abstract String setTitle();

    /**
     * Empties the container and fills it with the layout from getContentView, stretched to match
     * the parent in both directions.
     */
    private void initBaseView() {
        mRlSuccessContainer = (RelativeLayout) findViewById(R.id.rl_success_container);
        ivStatus = (ImageView) findViewById(R.id.ivStatus);
        mRlSuccessContainer.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mRlSuccessContainer.addView(View.inflate(this, getContentView(), null), layoutParams);
    }

    /**
     * Success shows the content and hides the status image while keeping its space (INVISIBLE);
     * the other three states do the opposite, each with its own image.
     */
    public void showSuccessContainer() {
        mRlSuccessContainer.setVisibility(View.VISIBLE);
        ivStatus.setVisibility(View.INVISIBLE);
    }

    public void showLoadingContainer() {
        mRlSuccessContainer.setVisibility(View.INVISIBLE);
        ivStatus.setVisibility(View.VISIBLE);
        ivStatus.setImageResource(R.mipmap.ic_default_loading);
    }

    /**
     * Taps on the status image run action1 at most once per second, so a retry can be wired to the
     * no-network picture.
     */
    public void showErrorContainer(Action1<Void> action1) {
        mRlSuccessContainer.setVisibility(View.INVISIBLE);
        ivStatus.setVisibility(View.VISIBLE);
        ivStatus.setImageResource(R.mipmap.ic_default_no_network);
        RxView.clicks(ivStatus).throttleFirst(1, TimeUnit.SECONDS).subscribe(action1);
    }

    public void showEmptyContainer() {
        mRlSuccessContainer.setVisibility(View.INVISIBLE);
        ivStatus.setVisibility(View.VISIBLE);
        ivStatus.setImageResource(R.mipmap.ic_default_no_data);
    }

    /**
     * Only VISIBLE, INVISIBLE and GONE are applied; any other value leaves the header as it is.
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

    /**
     * 程序是在前台还是后台
     */
    public static boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) UIUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = UIUtils.getContext().getPackageName();
        // Foreground means a running process whose name equals the package name and whose
        // importance is IMPORTANCE_FOREGROUND; a null process list counts as background.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the message carried by the returned model as a toast.
     */
    public void onException(BaseModel baseModel) {
        UIUtils.showToast(baseModel.msg);
    }
}
