package com.yixia.miaokan.push;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.yixia.miaokan.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubserver.StubServer;
import stubserver.YixiaState;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The push receiver, as the push service calls it: a tapped notification, a registration. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappedNotificationOpensTheScreenItNames() {
        MiPushMessage message = new MiPushMessage();
        message.getExtra().put("data", "suid,u3");
        new PushReceiver().onReceive(app, new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_message", message));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("suid", opened.getStringExtra("category_key"));
        assertEquals("u3", opened.getStringExtra("value"));

        message.getExtra().put("data", "suid,"); // an empty value: the main screen opens as it is
        new PushReceiver().onReceive(app, new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_message", message));
        assertEquals("", shadowOf(app).getNextStartedActivity().getStringExtra("value"));
    }

    @Test
    public void registrationReportsTheToken() throws Exception {
        StubServer.start().reset();
        MiPushCommandMessage register = new MiPushCommandMessage();
        register.setCommand("register");
        register.setCommandArguments(Collections.singletonList("reg-42"));
        new PushReceiver().onReceive(app, new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_command", register));

        Loop.until(() -> YixiaState.GUEST.equals(YixiaState.get().pushTokens.get("reg-42")));
    }
}
