package com.yixia.financelive.irecyclerview_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.RefreshTrigger;
import com.yixia.miaokan.R;

/**
 * IRecyclerView's pull-to-refresh header: a line of text telling to pull, to release, that it is
 * refreshing, and when done the RefreshSetting's result text in its colours (without a setting,
 * a plain "done").
 */
public class ClassicRefreshHeaderView extends FrameLayout implements RefreshTrigger {

    /** How the header looks while pulled and once a refresh is done. */
    public static class RefreshSetting {
        private int onNormalBg;
        private int onNormalTextColor;
        private int onCompleteResultBg;
        private String onCompleteResultText;
        private int onCompleteResultTextColor;

        public void setOnNormalBg(int color) {
            onNormalBg = color;
        }

        public void setOnNormalTextColor(int color) {
            onNormalTextColor = color;
        }

        public void setOnCompleteResultBg(int color) {
            onCompleteResultBg = color;
        }

        public void setOnCompleteResultText(String text) {
            onCompleteResultText = text;
        }

        public void setOnCompleteResultTextColor(int color) {
            onCompleteResultTextColor = color;
        }
    }

    private final TextView text;
    private final int defaultTextColor;
    private RefreshSetting setting;
    /** Refreshing or done: the header then keeps its text while it opens or closes. */
    private boolean busy;

    public ClassicRefreshHeaderView(Context context) {
        this(context, null);
    }

    public ClassicRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_refresh_header, this);
        text = (TextView) findViewById(R.id.tvRefreshHeader);
        defaultTextColor = text.getCurrentTextColor();
    }

    /** null: the plain look. */
    public void setRefreshSetting(RefreshSetting setting) {
        this.setting = setting;
    }

    private void showNormal() {
        setBackgroundColor(setting != null ? setting.onNormalBg : 0);
        text.setTextColor(setting != null ? setting.onNormalTextColor : defaultTextColor);
    }

    @Override
    public void onMove(int offset, int refreshHeight) {
        if (busy) {
            return;
        }
        showNormal();
        text.setText(offset >= refreshHeight ? R.string.refresh_release : R.string.refresh_pull);
    }

    @Override
    public void onRefresh() {
        busy = true;
        text.setText(R.string.refresh_loading);
    }

    @Override
    public void onComplete() {
        if (setting != null && setting.onCompleteResultText != null) {
            setBackgroundColor(setting.onCompleteResultBg);
            text.setTextColor(setting.onCompleteResultTextColor);
            text.setText(setting.onCompleteResultText);
        } else {
            text.setText(R.string.refresh_done);
        }
    }

    @Override
    public void onReset() {
        busy = false;
        showNormal();
        text.setText(R.string.refresh_pull);
    }
}
