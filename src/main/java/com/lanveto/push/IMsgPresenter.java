package com.lanveto.push;

import android.content.Context;

/**
 * One push channel (an SDK): PushClient starts it (init), hands it the view that shows its
 * messages (attachView), parses its messages with getMsgParser and gives them to handlerMsg.
 */
public interface IMsgPresenter<T> {

    void init(Context context);

    int getVersionCode();

    String getVersionName();

    void handlerMsg(T message);

    void onResume(Context context);

    void onPause(Context context);

    void stop();

    void resume();

    IMsgParser getMsgParser();

    void onClickMsg(String msgId);

    void attachView(IPushView view);
}
