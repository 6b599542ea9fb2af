package com.kg.v1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lanveto.player.R;

/**
 * The follow button of a user: "follow" until the user is followed, then "followed" and selected.
 */
public class SubscribeView extends TextView {

    public SubscribeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSubscribe(false);
    }

    public void setSubscribe(boolean subscribed) {
        setSelected(subscribed);
        setText(subscribed ? R.string.kg_followed : R.string.kg_follow);
    }

    public void updateSubscribe(boolean subscribed) {
        setSubscribe(subscribed);
    }

    public void refreshState(boolean subscribed) {
        setSubscribe(subscribed);
    }
}
