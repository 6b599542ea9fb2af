/*
 * Robolectric tests that a push message broadcast to the app's push receiver becomes a
 * notification, and that clicking it leads through DispatchActivity to the player with the pushed
 * video. Each test starts from a reset stub server and fresh app data, turns the push switch on
 * through AbTestManager and runs ServiceInitializer, so the receiver works against that switch
 * state. deliver() sends the broadcast and drains the main looper, so any notification the
 * receiver posts is already in the notification manager when it returns.
 */
package com.kg.v1.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daldevik.simpleplayer.PlayerActivityV2;
import com.kg.v1.common.AbTestManager;
import com.kg.v1.config.ServiceInitializer;
import com.kg.v1.player.model.VideoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.StubServer;
import testutil.KgProcess;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A GeTui message delivered to its receiver shows a notification whose click opens the video. */
@RunWith(RobolectricTestRunner.class)
public class PushViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        StubServer.start().reset();
        KgProcess.initData();
        // channelSwitchedOffDropsMessage changes this value and calls init() again before it
        // delivers, so the test expects init() to be where the switch takes effect.
        AbTestManager.getInstance().putInt("kg_getui_push_open", 1);
        // A launch after the first one: the first launch keeps pushes quiet for half an hour.
        ServiceInitializer.getInstance().init();
        ServiceInitializer.getInstance().init();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void deliver(String payload) {
        // setPackage keeps the broadcast inside this app; the payload goes as bytes in the
        // platform default charset, and one fixed messageid is enough since each test sends a
        // single message.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.com.yixia.miaokan").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("messageid", "g1").putExtra("payload", payload.getBytes()));
        // Under Robolectric, broadcast delivery is queued on the main looper; without idling it,
        // the receiver would not have run when the assertions read the notification manager.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void getuiMessageShowsNotificationThatOpensItsVideo() {
        // The time field is the current time in whole seconds, so millis are divided by 1000 (5999
        // ms gives 5); here the message is nested under data, while the switched-off test sends a
        // flat one with no time.
        deliver("{\"data\":{\"msgId\":\"m1\",\"title\":\"New video\",\"content\":\"Watch it\",\"type\":1,"
                + "\"time\":" + System.currentTimeMillis() / 1000 + ",\"extras\":{\"videoId\":\"v1\"}}}");

        assertEquals(1, notifications().size());
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("New video", shown.extras.getString(Notification.EXTRA_TITLE));

        // The saved intent is the one wrapped in the PendingIntent; building DispatchActivity with
        // it replays the click, and getNextStartedActivity then returns what the dispatcher
        // started during create.
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        Activity dispatch = Robolectric.buildActivity(DispatchActivity.class, click).create().get();
        Intent player = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(PlayerActivityV2.class.getName(), player.getComponent().getClassName());
        assertEquals("v1", ((VideoModel) player.getSerializableExtra(PlayerActivityV2.EXTRA_VIDEO)).getVideoId());
    }

    @Test
    public void channelSwitchedOffDropsMessage() {
        AbTestManager.getInstance().putInt("kg_getui_push_open", 0);
        // init() is run again after the switch goes to 0, mirroring the order in start(), before
        // the message is sent.
        ServiceInitializer.getInstance().init();
        deliver("{\"msgId\":\"m2\",\"title\":\"t\",\"content\":\"c\",\"type\":1,\"extras\":{\"videoId\":\"v1\"}}");
        assertEquals(0, notifications().size());
    }
}
