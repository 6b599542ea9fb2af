/*
 * Extends the base activity with a second status overlay, inflated from activity_personal_status.
 * Its image switches between the loading, error and empty pictures, and the overlay is hidden on
 * success. findView injects annotated fields and builds the overlay, then initView runs a sizing
 * hook before showing the content container.
 */
package com.yixia.miaokan.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jakewharton.rxbinding.view.RxView;
import com.yixia.miaokan.R;

import java.util.concurrent.TimeUnit;

import org.xutils.x;

import rx.functions.Action1;

/**
 * Activity基类
 *
 */

public abstract class BaseRefreshActivity extends BaseActivity {
    public ImageView ivPersonDetailStatus;
    public View activity_personal_status;

    @Override protected void findView() {
        // xUtils fills this activity's @ViewInject fields, and the overlay is inflated with no
        // parent view.
        x.view().inject(this);

        activity_personal_status = LayoutInflater.from(this).inflate(R.layout.activity_personal_status, null);
        ivPersonDetailStatus = (ImageView) activity_personal_status.findViewById(R.id.ivPersonDetailStatus);
    }

    /**
     * An empty hook that initView runs before the content is shown, so subclasses can size the
     * overlay.
     */
    protected void setActivityPersonalStatusHeight() {

    }

    @Override protected void initView() {
        setActivityPersonalStatusHeight();
        showSuccessContainer();
    }

    public void showRefreshLoading() {
        activity_personal_status.setVisibility(View.VISIBLE);
        ivPersonDetailStatus.setImageResource(R.mipmap.ic_default_loading);
        RxView.clicks(activity_personal_status).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override public void call(Void aVoid) {

            }
        });
    }

    /**
     * Taps on the overlay run action1 at most once per second.
     */
    public void showRefreshError(Action1 action1) {
        activity_personal_status.setVisibility(View.VISIBLE);
        ivPersonDetailStatus.setImageResource(R.mipmap.ic_default_no_network);
        RxView.clicks(activity_personal_status).throttleFirst(1, TimeUnit.SECONDS).subscribe(action1);
    }

    public void showRefreshSuccess() {
        activity_personal_status.setVisibility(View.GONE);
    }

    public void showRefreshEmpty() {
        activity_personal_status.setVisibility(View.VISIBLE);
        ivPersonDetailStatus.setImageResource(R.mipmap.ic_default_no_data);
        RxView.clicks(activity_personal_status).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override public void call(Void aVoid) {

            }
        });
    }
}
