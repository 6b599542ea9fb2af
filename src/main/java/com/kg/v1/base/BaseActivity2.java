package com.kg.v1.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * An activity that the user closes by swiping its content to the right from the left edge. The
 * content set with setContentView sits in a SwipeBackLayout, which a screen can switch off.
 */
public class BaseActivity2 extends BaseActivity {

    private SwipeBackLayout swipeBackLayout;

    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(this);
        }
        return swipeBackLayout;
    }

    @Override
    public void setContentView(int layoutResID) {
        getSwipeBackLayout().removeAllViews();
        super.setContentView(getSwipeBackLayout());
        getLayoutInflater().inflate(layoutResID, getSwipeBackLayout(), true);
    }

    @Override
    public void setContentView(View view) {
        getSwipeBackLayout().removeAllViews();
        super.setContentView(getSwipeBackLayout());
        getSwipeBackLayout().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
