/*
 * Runs as a started, never-bound service that, on every start command, builds an ongoing
 * notification reopening MainActivity when tapped and uses it to put the service in the
 * foreground. From Android O a notification needs a channel, so the channel is registered before
 * the builder is made.
 */
package com.talrevan.ds_player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import unnamed.NotificationHelper;

/**
 * Keeps the process in the foreground while playback goes on in the background.
 */
public final class BackgroundPlayService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is refused; the service is only ever started.
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Intent it = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across starts, so
        // repeated starts do not pile up entries.
        PendingIntent content = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.prepare();
            ((NotificationManager) getSystemService("notification")).createNotificationChannel(NotificationHelper.createChannel());
            builder = NotificationHelper.newBuilder(this);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setContentTitle("TalreVan 后台播放中").setContentText("点按返回播放器")
                .setSmallIcon(android.R.drawable.ic_media_play).setOngoing(true).setContentIntent(content).build();
        // Id 2: ServiceHostService's notification is 1.
        startForeground(2, notification);
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which this method never reads.
        return START_STICKY;
    }
}
