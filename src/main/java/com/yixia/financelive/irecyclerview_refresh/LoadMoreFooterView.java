/*
 * Shows the state of loading more list items: setStatus maps each status to the footer's
 * visibility, its spinner and its message text.
 */
package com.yixia.financelive.irecyclerview_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yixia.miaokan.R;

/**
 * IRecyclerView's load-more footer: hidden, loading, failed, or the end of the list.
 */
public class LoadMoreFooterView extends FrameLayout {

    /**
     * GONE hides the whole footer; the other three show it with a message.
     */
    public enum Status {
        GONE, LOADING, ERROR, THE_END
    }

    private final ProgressBar progress;
    private final TextView text;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_load_more_footer, this);
        progress = (ProgressBar) findViewById(R.id.pbLoadMore);
        text = (TextView) findViewById(R.id.tvLoadMore);
        // Starts hidden until a load begins.
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        setVisibility(status == Status.GONE ? View.GONE : View.VISIBLE);
        // Only LOADING shows the spinner; ERROR and THE_END show their text alone.
        progress.setVisibility(status == Status.LOADING ? View.VISIBLE : View.GONE);
        // GONE leaves the text as it was, since the footer is hidden anyway.
        if (status == Status.LOADING) {
            text.setText(R.string.load_more_loading);
        } else if (status == Status.ERROR) {
            text.setText(R.string.load_more_error);
        } else if (status == Status.THE_END) {
            text.setText(R.string.load_more_end);
        }
    }
}
