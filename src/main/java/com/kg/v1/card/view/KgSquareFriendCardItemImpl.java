package com.kg.v1.card.view;

import android.content.Context;

/**
 * A friend's video card of the home feed, which plays its video itself (CardEventType
 * FRIEND_VIDEO_PLAY) rather than in the list's float player. The list tells it of its own life
 * (notifyEvent: 3 paused, 4 resumed) and orders it (sendCommand: 1 stop playing).
 */
public abstract class KgSquareFriendCardItemImpl extends AbsPlayerCardItemView {

    public KgSquareFriendCardItemImpl(Context context) {
        super(context);
    }

    public abstract void notifyEvent(int event, Object... args);

    public abstract void sendCommand(int command, Object... args);
}
