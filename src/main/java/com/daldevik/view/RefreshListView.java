package com.daldevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveto.player.R;

/**
 * A ListView that asks its PullUpListener for more rows when scrolled to its end, while it is
 * active and has more. Its footer says that it loads, that there is no more, that there is nothing
 * yet (with an action on tap), or that loading failed (tap to retry).
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface PullUpListener {
        void requestExecuteLoadingMore();
    }

    private final TextView footer;
    private PullUpListener pullUpListener;
    private OnScrollListener scrollListener;
    private boolean active;
    private boolean noMoreData;
    private boolean loading;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.kg_footer_padding);
        footer.setPadding(padding, padding, padding, padding);
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setPullUpListener(PullUpListener listener) {
        pullUpListener = listener;
    }

    /** Whether reaching the end asks for more. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (noMoreData) {
            showFooter(R.string.tip_no_more_data, null);
        }
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    /** Loading ended; the footer keeps what it says unless it said "loading". */
    public void stopLoading() {
        if (loading) {
            loading = false;
            if (!noMoreData && getResources().getString(R.string.loading).contentEquals(footer.getText())) {
                footer.setText(null);
            }
        }
    }

    /** Says the list has nothing yet; a tap on the footer goes to {@code listener}. */
    public void setNoDataFooter(boolean show, OnClickListener listener) {
        if (show) {
            showFooter(R.string.tip_no_data, listener);
        } else {
            footer.setText(null);
            footer.setOnClickListener(null);
        }
    }

    /** Says loading failed; a tap on the footer goes to {@code listener}. */
    public void setRetryListener(OnClickListener listener) {
        showFooter(R.string.tip_fetch_net_data_fail, listener);
    }

    /** Shows {@code tip}, or that loading failed when it is null. */
    public void showFooterTip(CharSequence tip, OnClickListener listener) {
        footer.setText(tip != null ? tip : getResources().getString(R.string.tip_fetch_net_data_fail));
        footer.setOnClickListener(listener);
    }

    private void showFooter(int text, OnClickListener listener) {
        footer.setText(text);
        footer.setOnClickListener(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (active && !noMoreData && !loading && pullUpListener != null && totalItemCount > getHeaderViewsCount() + 1
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            showFooter(R.string.loading, null);
            pullUpListener.requestExecuteLoadingMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
