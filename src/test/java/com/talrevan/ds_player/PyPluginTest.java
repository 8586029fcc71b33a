/*
 * Drives MainActivity's "com.talrevan/py_plugin" channel in Robolectric the way Dart would. Each
 * call goes through the engine's DartMessenger and is answered into a Reply, and every call the
 * platform sends back to Dart is collected in events. Binding is served by a real PySpiderService
 * behind a wrapping Binder, so tests can see which threads carry its transactions. Storage access
 * is faked through the AppOpsManager shadow, and picker answers through the activity shadow.
 * ImportState is static, so setUp clears it before each activity is built.
 */
package com.talrevan.ds_player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.ryanheise.audioservice.AudioService;
import com.talrevan.plugin.python.PySpiderService;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import unnamed.DartMessenger;
import unnamed.ImportState;

@RunWith(RobolectricTestRunner.class)
public class PyPluginTest {
    /**
     * Channel name, plugin package and the bind action built from the package. bindPlugin and the
     * stopped-service check both match on BIND.
     */
    static final String PY = "com.talrevan/py_plugin";
    static final String PKG = "com.talrevan.plugin.python";
    static final String BIND = PKG + ".BIND_PY_SPIDER";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    DartMessenger dart;
    ShadowApplication app;
    /**
     * Every method call the platform sends to Dart over PY, in arrival order.
     */
    final List<MethodCall> events = new ArrayList<>();
    /**
     * Thread on which each plugin binder transaction arrived, one entry per transaction.
     */
    final List<Thread> transactions = new ArrayList<>();

    @Before
    public void setUp() {
        // ImportState is static, so without this reset a binding or a parked incoming message left
        // by an earlier test would change how this activity behaves.
        ImportState.service = null;
        ImportState.bound = false;
        ImportState.pendingIncoming = ImportState.pendingIncomingFailed = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        dart = activity.flutterEngine.dartExecutor.messenger;
        // Runs work posted during launch before the handler below is installed, so events only
        // records what each test itself triggers.
        shadowOf(Looper.getMainLooper()).idle();
        dart.setDartHandler(PY, (call, r) -> events.add(call));
        app = shadowOf(activity.getApplication());
    }

    /**
     * Sends one method call and blocks until it is answered, turning the main looper while it
     * waits. It fails after Reply.await's time limit.
     */
    Reply call(String method, Object args) {
        return Reply.call(dart, PY, method, args).await();
    }

    // the plug-in service, reached through a binder that notes the thread of each transaction
    Reply bindPlugin() {
        // The intent carries the package as well as the action, because the shadow matches
        // bindService by intent.
        Intent intent = new Intent(BIND).setPackage(PKG);
        IBinder plugin = Robolectric.setupService(PySpiderService.class).onBind(intent);
        // The shadow application hands this wrapper to whichever connection binds the intent.
        // Every call from the activity therefore passes through onTransact before it reaches the
        // real service.
        app.setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(PKG, PySpiderService.class.getName()), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                            throws RemoteException {
                        transactions.add(Thread.currentThread());
                        return plugin.transact(code, data, reply, flags);
                    }
                });
        // Left unanswered on purpose, so callers can look at the Reply before the connection
        // arrives and then await it themselves.
        return Reply.call(dart, PY, "bind", null);
    }

    void allFilesAccess(boolean granted) {
        // Sets the all-files-access app op for this app's uid and package, with MODE_ERRORED
        // standing for a denial.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, activity.getApplicationInfo().uid,
                activity.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void bindAnswersOnceConnectedAndUnbindDropsIt() {
        Reply first = bindPlugin();
        // The bind answer is not given synchronously. It waits for the connection callback, which
        // only runs once the main looper turns inside await.
        assertEquals(1, first.done.getCount());
        assertEquals(true, first.await().value);
        assertTrue(ImportState.service != null);
        // A second bind while already bound still answers true, but adds no second connection, as
        // the count of one shows.
        assertEquals(true, call("bind", null).value);
        assertEquals(1, app.getBoundServiceConnections().size());
        assertEquals(true, call("unbind", null).value);
        assertNull(ImportState.service);
        // Unbind passes the same ServiceConnection object to unbindService and clears the cached
        // service.
        assertEquals(List.of(ImportState.serviceConnection), app.getUnboundServiceConnections());
        bindPlugin().await();
        // Simulates the plugin side going away: the disconnect callback alone must drop the
        // service.
        ImportState.serviceConnection.onServiceDisconnected(null);
        assertNull(ImportState.service);
    }

    @Test
    public void pluginCallsAreTransactionsOffTheMainThread() {
        bindPlugin().await();
        assertEquals("demo", call("loadSource", Map.of("path", "/sdcard/talrevan/spider/hipy/demo.py")).value);
        // call passes the key and method through, and the service's answer names the loaded source
        // path, the method, an empty env and an empty args list.
        assertEquals("{\"source\":\"/sdcard/talrevan/spider/hipy/demo.py\",\"method\":\"home\",\"env\":\"\",\"args\":[]}",
                call("call", Map.of("key", "demo", "method", "home")).value);
        // With no mode argument, setFsGuardMode answers "off". Asked for "strict", it answers
        // "audit", so the answer is what the service reports rather than what was requested.
        assertEquals("off", call("setFsGuardMode", null).value);
        assertEquals("audit", call("setFsGuardMode", Map.of("mode", "strict")).value);
        assertEquals("true", call("unloadSource", Map.of("key", "demo")).value);
        // With null arguments there is no key, so nothing is unloaded and the answer is "false".
        assertEquals("false", call("unloadSource", null).value);
        // There are six channel calls above and six transactions. Each call crosses the binder
        // exactly once, even with null arguments, and bind itself adds none.
        assertEquals(6, transactions.size());
        // The test body runs on the main thread, so this shows every transaction was issued from
        // some other thread.
        assertFalse(transactions.contains(Thread.currentThread()));
    }

    @Test
    public void queryPyPluginAndItsIntents() {
        // Before the package is installed, only installed and versionName are reported.
        assertEquals("{installed=false, versionName=null}", call("queryPyPlugin", null).value.toString());
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        pi.versionName = "1.2";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = PKG;
        pi.applicationInfo.metaData = new Bundle();
        pi.applicationInfo.metaData.putString("pluginVersion", "3");
        pi.applicationInfo.metaData.putString("component", "spider");
        pi.applicationInfo.metaData.putInt("componentVersion", 7);
        shadowOf(activity.getPackageManager()).installPackage(pi);
        // The three metaData entries follow versionName in the answer, with componentVersion given
        // as the int 7.
        assertEquals("{installed=true, versionName=1.2, pluginVersion=3, component=spider, componentVersion=7}",
                call("queryPyPlugin", null).value.toString());
        // Pairs of a channel method and the action of the activity that method must start.
        String[] started = {"wake", "android.intent.action.MAIN", "openAppDetailsSettings",
                "android.settings.APPLICATION_DETAILS_SETTINGS", "uninstallPluginApk", Intent.ACTION_DELETE};
        for (int i = 0; i < started.length; i += 2) {
            assertEquals(true, call(started[i], null).value);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(started[i + 1], intent.getAction());
            // wake names the plugin through an explicit component. The settings and delete intents
            // name it in a package URI, whose scheme-specific part is the package name.
            assertEquals(PKG, intent.getComponent() != null
                    ? intent.getComponent().getPackageName() : intent.getData().getSchemeSpecificPart());
        }
    }

    @Test
    public void storageAccessAndPickers() {
        // Gives Environment an external storage directory for the storage calls to use.
        ShadowEnvironment.addExternalDir("sdcard");
        allFilesAccess(false);
        assertEquals(false, call("checkStoragePermission", null).value);
        // While access is denied, requestStoragePermission answers false at once and opens the
        // system page for this app.
        assertEquals(false, call("requestStoragePermission", null).value);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", page.getAction());
        assertEquals("package:" + activity.getPackageName(), page.getDataString());
        // needsFolderAccess is false while all-files access is denied. Once access is granted it
        // is true until a tree has been picked, as the later asserts show.
        assertEquals(false, call("needsFolderAccess", null).value);
        allFilesAccess(true);
        assertEquals(true, call("checkStoragePermission", null).value);
        assertEquals(true, call("requestStoragePermission", null).value);
        assertEquals(true, call("needsFolderAccess", null).value);
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3Atalrevan");
        // The picker's answer is parked until the activity result comes back, so this call is not
        // awaited yet.
        Reply picked = Reply.call(dart, PY, "openTreePicker", null);
        // Feeds the picker's own launched intent back with the result, so the request code
        // matches.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(), picked.await().value);
        // A picked tree is kept, so folder access is no longer needed.
        assertEquals(false, call("needsFolderAccess", null).value);
        Uri doc = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Aa.py");
        picked = Reply.call(dart, PY, "openDocumentPicker", null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(doc));
        assertEquals(doc.toString(), picked.await().value);
        // the runtime permission path (below SDK 30) answers the parked Result with the grant
        Reply permission = new Reply();
        ImportState.pendingPermissionResult = permission;
        // 0 is PackageManager.PERMISSION_GRANTED, so the handler answers the parked Reply with
        // true.
        activity.onRequestPermissionsResult(28673, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{0});
        assertEquals(true, permission.await().value);
    }

    @Test
    public void incomingIsSentWhenReadyElseParkedUntilMarkReady() throws Exception {
        File missing = new File(activity.getCacheDir(), "none.py");
        // A view intent for a file that does not exist. Reading it fails, and the failure is sent
        // as incomingFailed rather than dropped.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(missing)));
        // A launcher intent carries no content and produces no event.
        activity.onNewIntent(new Intent(Intent.ACTION_MAIN));
        // Nothing is sent until Dart calls markReady; the failure is held in ImportState.
        assertEquals(0, events.size());
        call("markReady", null);
        // A second markReady sends nothing more, since the parked message was cleared after the
        // first.
        call("markReady", null);
        assertEquals(1, events.size());
        assertEquals("incomingFailed", events.get(0).method);
        assertEquals("none.py", events.get(0).<String>argument("name"));
        // The error string includes the exception's class name.
        assertTrue(events.get(0).<String>argument("error").contains("FileNotFoundException"));
        File file = new File(activity.getCacheDir(), "demo.py");
        Files.write(file.toPath(), "ab".getBytes());
        // After markReady, incoming content is sent at once: the share carries the file's URI and
        // its bytes.
        activity.onNewIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)));
        assertEquals("incoming", events.get(1).method);
        assertEquals(Uri.fromFile(file).toString(), events.get(1).argument("uri"));
        assertArrayEquals("ab".getBytes(), events.get(1).argument("bytes"));
    }

    @Test
    public void eachResumeSendsTheStoragePermissionState() {
        allFilesAccess(false);
        // Each pause and resume sends "resumed" with the storage permission state read at that
        // moment. The launch's own resume ran before setUp installed the handler, so only these
        // two are recorded.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        allFilesAccess(true);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[resumed false, resumed true]", events.stream()
                .map(c -> c.method + " " + c.arguments).toList().toString());
    }

    @Test
    public void finishingStopsThePluginAndKillsOnlyHelperProcesses() throws Exception {
        File node = new File(activity.getCacheDir(), "node24");
        // Runs /bin/sleep under the name node24 through a symlink, giving a real process that
        // lives for 30 seconds.
        Files.createSymbolicLink(node.toPath(), new File("/bin/sleep").toPath());
        Process helper = new ProcessBuilder(node.getPath(), "30").start();
        try {
            File services = new File(activity.getFilesDir(), "services");
            services.mkdirs();
            // Three pid files: one that is not a number, one naming the helper and one naming this
            // test process. Only the helper may be killed.
            Files.writeString(new File(services, "a.pid").toPath(), "junk");
            Files.writeString(new File(services, "b.pid").toPath(), helper.pid() + "\n");
            Files.writeString(new File(services, "c.pid").toPath(), "" + ProcessHandle.current().pid());
            activity.finish();
            // Destroying the finishing activity triggers the cleanup.
            controller.pause().stop().destroy();
            assertTrue(ShadowProcess.wasKilled((int) helper.pid()));
            assertFalse(ShadowProcess.wasKilled((int) ProcessHandle.current().pid()));
            // Stopped services come back in order: first the plugin, by its bind action, then
            // AudioService, by class.
            assertEquals(BIND, app.getNextStoppedService().getAction());
            assertEquals(AudioService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        } finally {
            // Ends the sleep process whether or not the asserts pass, so it does not outlive the
            // test.
            helper.destroy();
        }
    }

    @Test
    public void errors() {
        // With no plugin bound, call fails with PY_CALL_FAILED.
        assertEquals("PY_CALL_FAILED", call("call", null).code);
        // From here the shadow refuses bindService for the action, so bind answers with an error
        // instead of waiting.
        app.declareActionUnbindable(BIND);
        assertEquals("BIND_FAILED", bindPlugin().await().code);
        Reply cancelled = Reply.call(dart, PY, "openTreePicker", null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // A cancelled picker is answered with success(null), not with an error.
        assertNull(cancelled.await().value);
        // With activity checking on, starting an activity that nothing resolves throws. Each
        // method maps that failure to its own error code.
        app.checkActivities(true);
        String[] failed = {"wake", "WAKE_FAILED", "openAppDetailsSettings", "OPEN_FAILED",
                "uninstallPluginApk", "UNINSTALL_FAILED", "openTreePicker", "SAF_FAILED"};
        for (int i = 0; i < failed.length; i += 2) {
            assertEquals(failed[i + 1], call(failed[i], null).code);
        }
    }
}
