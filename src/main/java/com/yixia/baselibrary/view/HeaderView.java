package com.yixia.baselibrary.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.baselibrary.R;

/**
 * The title bar: a left icon button, the title, a right button (text or icon) and a bottom line.
 * The buttons are hidden until set.
 */
public class HeaderView extends RelativeLayout {
    private final ImageView ivLeft;
    private final TextView tvTitle;
    private final TextView tvRight;
    private final ImageView ivRight;
    private final View vLine;
    /** The right button last set, the text or the icon. */
    private View rightButton;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_header, this);
        ivLeft = (ImageView) findViewById(R.id.ivHeaderLeft);
        tvTitle = (TextView) findViewById(R.id.tvHeaderTitle);
        tvRight = (TextView) findViewById(R.id.tvHeaderRight);
        ivRight = (ImageView) findViewById(R.id.ivHeaderRight);
        vLine = findViewById(R.id.vHeaderLine);
        rightButton = tvRight;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /** A tap goes back, as the system back key does. */
    public void setLeftButton(int resId) {
        setLeftButton(resId, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setLeftButton(int resId, OnClickListener listener) {
        ivLeft.setImageResource(resId);
        ivLeft.setOnClickListener(listener);
        ivLeft.setVisibility(VISIBLE);
    }

    public void setRightButton(String text, OnClickListener listener) {
        tvRight.setText(text);
        showRight(tvRight, listener);
    }

    /** Changes the text of the right button, keeping what a tap does. */
    public void setRightButton(String text) {
        tvRight.setText(text);
    }

    public void setRightButton(int resId, OnClickListener listener) {
        ivRight.setImageResource(resId);
        showRight(ivRight, listener);
    }

    private void showRight(View button, OnClickListener listener) {
        View other = button == tvRight ? ivRight : tvRight;
        other.setVisibility(GONE);
        other.setId(NO_ID);
        // Callers know the right button shown as R.id.right_btn, and may take it out of the bar
        // (ConcernFragment does before it sets another).
        button.setId(R.id.right_btn);
        if (button.getParent() == null) {
            addView(button);
        }
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
        rightButton = button;
    }

    /** Shows or hides the right button last set. */
    public void setRightBtnVisible(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setHeaderLineColor(int color) {
        vLine.setBackgroundColor(color);
    }
}
