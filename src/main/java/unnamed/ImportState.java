/*
 * Keeps process-wide static state. attach records the activity, its messenger, a fresh main-thread
 * Handler and a new service connection; detach undoes this only for that same activity.
 * handleIntent turns a VIEW or SEND intent into an event map, and send either delivers it on the
 * plug-in channel or parks it. The remaining helpers check storage permission, persisted folder
 * grants and a content URI's display name.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import com.talrevan.ds_player.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Shared state of the Flutter side and the Python plug-in bridge. MainActivity attaches it when its
 * engine is set up and detaches it when it finishes. Import events go to com.talrevan/py_plugin,
 * parked until the Dart side calls markReady.
 */
public final class ImportState {
    public static MethodChannel.Result pendingTreeResult;
    public static MethodChannel.Result pendingPermissionResult;
    public static MethodChannel.Result pendingDocumentResult;
    public static MethodChannel.Result pendingBindResult;

    public static Handler mainHandler;
    public static Executor executor;
    public static Context appContext;
    public static MainActivity mainActivity;
    public static DartMessenger messenger;
    /**
     * False from each attach until the Dart side is ready; while it is false, send parks events.
     */
    public static boolean ready;

    public static PyPluginServiceConnection serviceConnection;
    // the plug-in service's binder while connected
    public static IBinder service;
    /**
     * Guards unbindService, which is called only while this is true.
     */
    public static boolean bound;

    /**
     * One slot per event kind, so a later parked event replaces an earlier one and only the latest
     * survives.
     */
    public static Map<?, ?> pendingIncoming;
    public static Map<?, ?> pendingIncomingFailed;

    private ImportState() {
    }

    public static void attach(MainActivity activity) {
        mainActivity = activity;
        appContext = activity.getApplicationContext();
        // Requires flutterEngine to be set on the activity already.
        messenger = activity.flutterEngine.dartExecutor.messenger;
        // a new engine: its Dart side has not marked itself ready yet
        ready = false;
        mainHandler = new Handler(Looper.getMainLooper());
        executor = MainActivity.executor;
        // A new connection object per attach; unbind always uses the current one.
        serviceConnection = new PyPluginServiceConnection();
    }

    public static void detach(MainActivity activity) {
        // Ignores a stale activity, so an old instance finishing after a new one has attached
        // leaves the new state in place.
        if (mainActivity != activity) return;
        unbind(activity);
        mainActivity = null;
        messenger = null;
        ready = false;
    }

    public static void unbind(Activity activity) {
        if (bound) {
            try {
                // unbindService throws if the connection is not registered; that is ignored, and
                // the fields are reset anyway.
                activity.unbindService(serviceConnection);
            } catch (Exception ignored) {
            }
        }
        bound = false;
        service = null;
    }

    /** VIEW or SEND with data or a stream: talrevan links pass their uri, files their name and bytes. */
    public static void handleIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (!Intent.ACTION_VIEW.equals(action) && !Intent.ACTION_SEND.equals(action)) return;
        Uri uri = intent.getData();
        // SEND carries its content in EXTRA_STREAM rather than in the data.
        if (uri == null) uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) return;
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("uri", uri.toString());
        // Links with this scheme carry no file, so only the uri is sent and nothing is read.
        if ("talrevan".equals(uri.getScheme())) {
            send("incoming", event);
            return;
        }
        String name = queryDisplayName(appContext, uri);
        // Falls back to the last path segment when the provider gives no display name; both may be
        // null.
        event.put("name", name != null ? name : uri.getLastPathSegment());
        try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null, which is treated like a missing file.
            if (in == null) throw new java.io.FileNotFoundException(uri.toString());
            // The whole content is read into memory on the calling thread before sending.
            event.put("bytes", FileUtils.readBytes(in));
        } catch (Exception e) {
            // Any failure sends incomingFailed with the uri, the name and the error text instead
            // of bytes.
            event.put("error", e.toString());
            send("incomingFailed", event);
            return;
        }
        send("incoming", event);
    }

    // sent at once when the Dart side is ready, else parked for markReady
    private static void send(String method, Map<?, ?> event) {
        // Both ready and a messenger are needed; after detach the messenger is null, so events are
        // parked.
        if (ready && messenger != null) {
            new MethodChannel(messenger, "com.talrevan/py_plugin").invokeMethod(method, event);
        } else if (method.equals("incoming")) {
            pendingIncoming = event;
        } else {
            pendingIncomingFailed = event;
        }
    }

    public static boolean hasStoragePermission(Context context) {
        // From Android 11, all-files access is what counts; on earlier releases, the legacy write
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // all-files access on the primary shared storage
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        // Checked for this process's own pid and uid.
        return context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    // a persisted folder (tree) grant from the tree picker
    public static boolean hasFolderAccess() {
        Context ctx = appContext;
        // Returns false before the first attach, while appContext is unset.
        if (ctx == null) return false;
        for (UriPermission p : ctx.getContentResolver().getPersistedUriPermissions()) {
            // Any persisted tree grant counts; which folder it covers is not checked.
            if (DocumentsContract.isTreeUri(p.getUri())) return true;
        }
        return false;
    }

    public static String queryDisplayName(Context context, Uri uri) {
        // try-with-resources accepts a null cursor and simply does not close it.
        try (Cursor c = context.getContentResolver().query(
                uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // The first column of the first row, which is the only column requested.
            if (c != null && c.moveToFirst()) return c.getString(0);
        } catch (Exception ignored) {
        }
        // Reached when there is no row or a query fails; both give null, the same as a missing
        // name.
        return null;
    }
}
