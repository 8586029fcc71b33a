/*
 * Wraps Context.startForegroundService, available from API 26; the started service must then call
 * startForeground or the system stops it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a service that must call startForeground soon after (API 26 and up).
 */
public final class ServiceStarter {

    private ServiceStarter() {
    }

    public static void startForeground(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
