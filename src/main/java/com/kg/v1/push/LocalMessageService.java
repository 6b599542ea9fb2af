/*
 * Each start takes one of three branches in onStartCommand, and every branch ends in
 * stopSelf(startId), either at once or in a request callback. Because stopSelf(startId) stops only
 * after the latest start, a fetch still pending keeps the service alive. The fetch time is stored
 * only on success, so a rejected or failed fetch is tried again on the next start. keep and show
 * meet through the message id, which is the alarm's extra and request code, the notification id
 * and the key of the row lookup.
 */
package com.kg.v1.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.b_2;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.common.AbTestManager;
import com.kg.v1.feed.LocalMessage;
import com.kg.v1.feed.LocalMessageProperties;
import com.kg.v1.net.RequestManager;
import com.lanveto.player.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

/**
 * The messages the app shows by itself. Started (PushView.dispatch zeroes the last fetch time
 * first), it fetches LOCAL_MESSAGE_URL at most once a day, keeps the messages in the
 * LocalMessageBean table in place of the earlier ones and sets an alarm at each one's time (showAt,
 * in seconds). The alarm starts it again to show that message as a notification whose click opens
 * its video (DispatchActivity, action_local_message_push with the extras PushView.dispatch reads).
 */
public class LocalMessageService extends Service {

    /**
     * Marks the intents the alarms send; a null intent or any other action goes to the fetch
     * check.
     */
    private static final String ACTION_SHOW = "com.kg.v1.push.SHOW_LOCAL_MESSAGE";

    /**
     * Read and written through AbTestManager's long store, and the default 0 makes the first start
     * always fetch.
     */
    private static final String KEY_LAST_FETCH = "kg_last_get_local_message_time";

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long FETCH_INTERVAL = 24 * 60 * 60 * 1000L;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_SHOW.equals(intent.getAction())) {
            show(intent.getIntExtra("id", 0));
            stopSelf(startId);
        } else if (System.currentTimeMillis() - AbTestManager.getInstance().getLong(KEY_LAST_FETCH, 0L) < FETCH_INTERVAL) {
            // Fetched too recently: a fetch 10 hours ago leaves 36,000,000 ms, under 86,400,000,
            // so the service stops without a request.
            stopSelf(startId);
        } else {
            RequestManager.getInstance().getParamQueue().add(new b_2(ApiUrls.LOCAL_MESSAGE_URL, null,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (CardParser.isSuccess(response)) {
                                // The fetch time is stored before the messages are kept, and only
                                // after a successful reply.
                                AbTestManager.getInstance().putLong(KEY_LAST_FETCH, System.currentTimeMillis());
                                keep(new Gson().fromJson(response, JsonObject.class).getAsJsonObject("data"));
                            }
                            // The service stops after the reply whether or not it succeeded.
                            stopSelf(startId);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            stopSelf(startId);
                        }
                    }));
        }
        // If the process is killed, the service is not restarted; the alarms and the next start
        // carry on the work.
        return START_NOT_STICKY;
    }

    private void keep(JsonObject data) {
        List<LocalMessage> messages = new Gson().fromJson(data.get("messages"),
                new TypeToken<List<LocalMessage>>() {
                }.getType());
        // Every earlier row is deleted, so the table holds only the latest fetch.
        SQLite.delete(LocalMessage.class).where().execute();
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        for (LocalMessage message : messages) {
            message.save();
            // The id goes in as an extra and also serves as the PendingIntent request code, so
            // each message gets its own alarm. A message with an already-used id updates that
            // PendingIntent, and its alarm is replaced.
            Intent show = new Intent(this, LocalMessageService.class).setAction(ACTION_SHOW)
                    .putExtra("id", message.getId());
            // Multiplying by 1000L turns seconds into milliseconds in long arithmetic, so a showAt
            // of 90 becomes 90,000 ms and an int value cannot overflow. RTC_WAKEUP fires at that
            // wall-clock time even while the device sleeps.
            alarms.set(AlarmManager.RTC_WAKEUP, message.getShowAt() * 1000L, PendingIntent.getService(this,
                    message.getId(), show, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    private void show(int id) {
        List<LocalMessage> found = SQLite.select().from(LocalMessage.class)
                .where(LocalMessageProperties.idProperty.eq(id)).queryList();
        // No row is found when a later fetch replaced the table or the message was already shown,
        // and then nothing is posted.
        if (found.isEmpty()) {
            return;
        }
        LocalMessage message = found.get(0);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
        Intent open = new Intent(this, DispatchActivity.class).setAction("action_local_message_push")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("video", message.getVideoId()).putExtra("content", message.getText());
        Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(getString(R.string.app_name)).setContentText(message.getText())
                .setAutoCancel(true).setContentIntent(PendingIntent.getActivity(this, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        // Deleting the row after posting means a repeat of the same alarm finds nothing and shows
        // no second notification.
        message.delete();
    }
}
