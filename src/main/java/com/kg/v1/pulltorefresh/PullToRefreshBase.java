package com.kg.v1.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;

/**
 * A view that refreshes when pulled down from its top: a header above the refreshable view grows
 * while the finger drags down; let go further than the header's trigger height and the header
 * stays, saying it refreshes, and the listener's onPullDownToRefresh runs until
 * onRefreshComplete. Pulling works only in Mode PULL_FROM_START (or BOTH) and only while the
 * refreshable view is scrolled to its top.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener {
        /** A finger started pulling the header down. */
        void onPullDown();

        void onPullDownToRefresh(PullToRefreshBase<?> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<?> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T refreshableView;
    private final TextView header;
    private final int triggerHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener refreshListener;
    private CharSequence lastUpdatedLabel;
    private float downY;
    private boolean pulling;
    private boolean refreshing;
    private boolean pullByHand;
    protected boolean userDragging;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(getResources().getColor(R.color.kg_text_secondary));
        triggerHeight = getResources().getDimensionPixelSize(R.dimen.kg_pull_refresh_header_height);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(header, LayoutParams.MATCH_PARENT, 0);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first row at its very top. */
    protected abstract boolean isReadyForPullStart();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener2(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** A second line under the header's text, e.g. when the list was last refreshed. */
    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
    }

    /** Whether the refresh running now was started by a finger (rather than by the page). */
    public boolean getCurrentPullDownEventIsHand() {
        return pullByHand;
    }

    public boolean isUserDragging() {
        return userDragging;
    }

    /** Closes the header after a refresh. */
    public void onRefreshComplete() {
        refreshing = false;
        pullByHand = false;
        setHeaderHeight(0);
    }

    /** Ends loading at the end of the list; the pages show that state in their own footer. */
    public void onLoadMoreComplete() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        userDragging = action == MotionEvent.ACTION_DOWN || (userDragging && action == MotionEvent.ACTION_MOVE);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPullStart()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && isReadyForPullStart()) {
                    pulling = true;
                    if (refreshListener != null) {
                        refreshListener.onPullDown();
                    }
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        int distance = (int) Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(distance);
                header.setText(headerText(distance >= triggerHeight ? R.string.kg_pull_refresh_release
                        : R.string.kg_pull_refresh_pull));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (distance >= triggerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    pullByHand = true;
                    setHeaderHeight(triggerHeight);
                    header.setText(headerText(R.string.kg_pull_refresh_refreshing));
                    if (refreshListener != null) {
                        refreshListener.onPullDownToRefresh(this);
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canPullStart() {
        return !refreshing && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH);
    }

    private CharSequence headerText(int textRes) {
        String text = getResources().getString(textRes);
        return lastUpdatedLabel == null ? text : text + "\n" + lastUpdatedLabel;
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }
}
