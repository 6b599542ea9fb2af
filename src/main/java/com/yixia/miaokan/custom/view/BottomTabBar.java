package com.yixia.miaokan.custom.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.miaokan.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Tab positions are 0, 1 and 2 in layout order. A click only reports its position to the listener
 * and never changes the selection; the owner calls setViewSelect for that.
 */
public class BottomTabBar extends LinearLayout {

    @ViewInject(R.id.tvFirstTab)
    TextView firstTab;

    @ViewInject(R.id.tvSecondTab)
    TextView secondTab;

    @ViewInject(R.id.tvThridTab)
    TextView thirdTab;

    @ViewInject(R.id.vFirstTabMsg)
    View firstTabMsg;

    @ViewInject(R.id.vSecondTabMsg)
    View secondTabMsg;

    @ViewInject(R.id.vThridTabMsg)
    View thirdTabMsg;

    private OnItemClickListener itemClickListener;

    /** Pulses the index tab while its feed refreshes; null while stopped. */
    private ObjectAnimator indexAnimation;

    /**
     * Holds -1 only during construction; initView sets it to 0.
     */
    public int currentIndex = -1;

    public BottomTabBar(Context context) {
        super(context);
        initView(context);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflation attaches the layout to this bar. Injection must come after it, because the
        // injected fields are found under rootView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_bottom_tabbar, this);
        x.view().inject(this, rootView);
        setViewSelect(0);
    }

    @Event({R.id.tvFirstTab, R.id.tvSecondTab, R.id.tvThridTab})
    private void onTabClick(View view) {
        int id = view.getId();
        if (R.id.tvFirstTab == id) {
            dispatchItemClick(0);
        } else if (R.id.tvSecondTab == id) {
            dispatchItemClick(1);
        } else if (R.id.tvThridTab == id) {
            dispatchItemClick(2);
        }
    }

    public void dispatchItemClick(int position) {
        // setOnItemClickListener must be called before any tab is clicked, since the listener is
        // called without a null check.
        // A click on the tab already shown is a repeat click.
        if (position == currentIndex) {
            itemClickListener.onItemRepeatClick(position);
        } else {
            itemClickListener.onItemClick(position);
        }
    }

    /** Reports position as clicked, whatever tab is shown, as the owner's first switch does. */
    public void select(int position) {
        itemClickListener.onItemClick(position);
    }

    /** Shows the unread dot on tab position (0..2). */
    public void showMsg(int position) {
        msgView(position).setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        msgView(position).setVisibility(GONE);
    }

    private View msgView(int position) {
        return position == 0 ? firstTabMsg : position == 1 ? secondTabMsg : thirdTabMsg;
    }

    public void startIndexAnimation() {
        if (indexAnimation == null) {
            indexAnimation = ObjectAnimator.ofFloat(firstTab, "alpha", 1f, 0.3f);
            indexAnimation.setDuration(500);
            indexAnimation.setRepeatCount(ValueAnimator.INFINITE);
            indexAnimation.setRepeatMode(ValueAnimator.REVERSE);
            indexAnimation.start();
        }
    }

    public void stopIndexAnimation() {
        if (indexAnimation != null) {
            indexAnimation.cancel();
            indexAnimation = null;
            firstTab.setAlpha(1f);
        }
    }

    /**
     * A position outside 0..2 clears every tab but is still stored in currentIndex.
     */
    public void setViewSelect(int position) {
        firstTab.setSelected(position == 0 ? true : false);
        secondTab.setSelected(position == 1 ? true : false);
        thirdTab.setSelected(position == 2 ? true : false);
        currentIndex = position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }



    public interface OnItemClickListener {
        void onItemClick(int clickIndex);

        void onItemRepeatClick(int clickIndex);
    }

}
