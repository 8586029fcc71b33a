/*
 * Publishes the Python plug-in service's binder in ImportState.service on connect and clears it on
 * disconnect. A bind request parked in ImportState.pendingBindResult is answered true on the first
 * connect after it was parked.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import io.flutter.plugin.common.MethodChannel;

/** Keeps the Python plug-in service's binder and answers the bind call that waits for it. */
public final class PyPluginServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        ImportState.service = binder;
        MethodChannel.Result pending = ImportState.pendingBindResult;
        // Clearing the field before answering means a later reconnect cannot answer the same
        // Result twice.
        ImportState.pendingBindResult = null;
        if (pending != null) {
            pending.success(true);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ImportState.service = null;
    }
}
