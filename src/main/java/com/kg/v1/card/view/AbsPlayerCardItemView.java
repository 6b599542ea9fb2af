package com.kg.v1.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A card that plays its video in place: the player tells it how playing goes and asks it where to
 * put the video.
 */
public abstract class AbsPlayerCardItemView extends AbsCardItemView {

    public AbsPlayerCardItemView(Context context) {
        super(context);
    }

    public AbsPlayerCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A new play state; returns the container the video is to be shown in, or null. */
    public ViewGroup onPlayStateChanged(int state) {
        return null;
    }

    /** Something else the player has to tell the card; what it answers depends on the event. */
    public Object onPlayerEvent(int eventId, Object... args) {
        return null;
    }
}
