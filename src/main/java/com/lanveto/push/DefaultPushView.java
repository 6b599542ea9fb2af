package com.lanveto.push;

import android.content.Context;
import android.content.Intent;

/**
 * The base of the app's push view: besides IPushView, the intent a shown message opens and the
 * icon of its notification.
 */
public abstract class DefaultPushView implements IPushView {

    protected abstract Intent getIntent(Context context, IMessage message);

    protected abstract int getLoggoResId();
}
