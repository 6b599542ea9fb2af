package com.kg.v1.push;

import android.app.Activity;
import android.os.Bundle;

/**
 * Where a push notification's click lands (PushView's intent with its PushPayload, or a local
 * message's action_local_message_push): PushView.dispatch opens the message's video, then this
 * screen closes.
 */
public class DispatchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushView.dispatch(this, getIntent());
        finish();
    }
}
