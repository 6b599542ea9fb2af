package com.lanveto.push;

import android.content.Context;

/** What the app does with push: which channels it enables, arrivals, showing, registered tokens. */
public interface IPushView {

    boolean enablePush(int type);

    void onReceiverMsg(IMessage message);

    void showMsg(Context context, IMessage message);

    void onRegisterSuccess(int type, String pushId);
}
