/*
 * Runs a foreground service that keeps a list of process ids passed in its start intent and shows
 * an ongoing notification with a count and a "stop all" action. A normal start replaces the static
 * pid array with the intent's "pids" list and then enters the foreground. The notification's stop
 * button sends a PendingIntent back to this same service with the STOP_ALL action. That start
 * kills every stored pid, clears the array, sends a debug broadcast to its own package and stops
 * the service.
 */
package com.talrevan.ds_player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.util.Collection;
import java.util.Objects;

import unnamed.NotificationHelper;

public final class ServiceHostService extends Service {
    /**
     * Shared static state that each normal start replaces as a whole and a stop empties; it is
     * never null, because the static initializer and every assignment give it an array.
     */
    public static Integer[] pids;

    static {
        pids = new Integer[0];
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override  // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (Objects.equals(intent != null ? intent.getAction() : null, "com.talrevan.services.STOP_ALL")) {
            for (int pid : pids) {
                try {
                    // Each kill sits in its own try, so a failing pid does not stop the loop from
                    // reaching the remaining ones.
                    android.os.Process.killProcess(pid);
                } catch (Exception e) {
                }
            }
            pids = new Integer[0];
            try {
                sendBroadcast(new Intent("com.talrevan.DEBUG").setPackage(getPackageName()).putExtra("action", "services").putExtra("arg", "stopall"));
            } catch (Exception e2) {
            }
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        // The count is read separately from the pid list and is used only in the title, so "count"
        // 3 with five pids still shows 3.
        int count = intent != null ? intent.getIntExtra("count", 0) : 0;
        Collection<Integer> pidList;
        Integer[] numArr;
        // A null intent (as Android passes when it restarts a sticky service) or a missing "pids"
        // extra both fall back to an empty array.
        if (intent == null || (pidList = intent.getIntegerArrayListExtra("pids")) == null
                || (numArr = pidList.toArray(new Integer[0])) == null) {
            numArr = new Integer[0];
        }
        pids = numArr;
        Intent it = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent content = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Request code 1 keeps this PendingIntent separate from the content intent's code 0, and
        // its STOP_ALL action sends the tap into the stop branch above.
        PendingIntent stop = PendingIntent.getService(this, 1, new Intent(this, ServiceHostService.class).setAction("com.talrevan.services.STOP_ALL"), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Object systemService = getSystemService("notification");
        NotificationManager nm = (NotificationManager) systemService;
        Notification.Builder builder = null;
        // On API 26 and later a notification needs a registered channel, so the channel is created
        // before the builder that uses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.prepare();
            NotificationChannel d = NotificationHelper.createChannel();
            nm.createNotificationChannel(d);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = NotificationHelper.newBuilder(this);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification.Builder ongoing = builder.setContentTitle("TalreVan 服务运行中 · " + count + " 个").setContentText("服务在后台持续运行，点按管理").setSmallIcon(android.R.drawable.ic_media_play).setOngoing(true);
        Notification notification = ongoing.setContentIntent(content).addAction(0, "全部停止", stop).build();
        // Reusing notification id 1 means a later start updates the same notification rather than
        // adding a new one.
        startForeground(1, notification);
        return START_STICKY;
    }
}
