/*
 * Supplies one notification channel id, the channel built on it and a Notification.Builder bound
 * to it. createChannel and newBuilder both use CHANNEL_ID, so notifications built with newBuilder
 * go to the channel that createChannel describes. The NotificationChannel type and the
 * two-argument Builder constructor both exist only from API 26.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The notification channel the foreground services post on (API 26 and up).
 */
public final class NotificationHelper {
    /**
     * The shared id that ties createChannel and newBuilder together.
     */
    public static final String CHANNEL_ID = "talrevan_services";

    private NotificationHelper() {
    }

    // Channels exist from API 26 on; below that there is nothing to prepare.
    public static void prepare() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new IllegalStateException("notification channels need API 26");
        }
    }

    // Low importance: the ongoing notification makes no sound.
    public static NotificationChannel createChannel() {
        // The visible channel name is a fixed literal, not a string resource.
        return new NotificationChannel(CHANNEL_ID, "后台服务", NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder newBuilder(Context context) {
        // This Builder constructor takes the channel id and exists only from API 26.
        return new Notification.Builder(context, CHANNEL_ID);
    }
}
