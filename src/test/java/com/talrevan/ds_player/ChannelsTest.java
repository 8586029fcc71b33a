/*
 * Robolectric tests that drive MainActivity's platform channels through the engine's in-process
 * DartMessenger, just as Dart would. Each test sends method calls with call(), which builds the
 * argument map from key/value pairs and blocks until the Reply arrives. It then checks the side
 * effects in Robolectric shadows: started and stopped services, foreground notifications,
 * picture-in-picture params caught by PipShadow, overlay views in the window manager, requests to
 * a local HttpServer, package-manager lookups and started activities. setUp builds a new activity
 * for every test, but MainActivity.executor and PipShadow.params are static and are not reset
 * between tests.
 */
package com.talrevan.ds_player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.content.res.Configuration;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLinux;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import unnamed.DartMessenger;

/**
 * The Config line puts PipShadow and ChmodShadow in place of Activity's picture-in-picture methods
 * and libcore's Linux chmod for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ChannelsTest.PipShadow.class, ChannelsTest.ChmodShadow.class})
public class ChannelsTest {
    // Built fresh in setUp, so queued started services and activities never carry over between
    // tests.
    MainActivity activity;
    // Works in both directions: call() sends requests into the activity's handlers, and
    // setDartHandler catches the calls the activity makes toward Dart.
    DartMessenger dart;

    /** Keeps the picture-in-picture params the activity is given. */
    @Implements(Activity.class)
    public static class PipShadow extends ShadowActivity {
        /**
         * Static, so tests can read it without reaching the shadow instance; it holds whatever
         * either method received last.
         */
        static PictureInPictureParams params;

        @Implementation
        protected boolean enterPictureInPictureMode(PictureInPictureParams p) {
            // The captured params are kept, then the call is handed on to ShadowActivity, which
            // still moves the activity into picture-in-picture mode that
            // pipEntersWithRatiosAndReportsModeChanges checks.
            params = p;
            return super.enterPictureInPictureMode(p);
        }

        @Implementation
        protected void setPictureInPictureParams(PictureInPictureParams p) {
            // Only records the params; the setAspectRatio calls that come after entering arrive
            // here.
            params = p;
        }
    }

    /** Plays the platform's chmod on the host file system. */
    @Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
    public static class ChmodShadow extends ShadowLinux {
        @Implementation
        protected void chmod(String path, int mode) throws Exception {
            StringBuilder perms = new StringBuilder();
            // Walks the nine permission bits from high to low, and (8 - bit) % 3 picks r, w or x
            // for each set bit. Example: mode 0600 has only bits 8 and 7 set, which gives
            // "rw-------".
            for (int bit = 8; bit >= 0; bit--) perms.append((mode >> bit & 1) != 0 ? "rwx".charAt((8 - bit) % 3) : '-');
            // Applies the result to the real host file, so the test can read it back with
            // Files.getPosixFilePermissions. This needs a file system that supports POSIX
            // permissions.
            Files.setPosixFilePermissions(new File(path).toPath(), PosixFilePermissions.fromString(perms.toString()));
        }
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its channels are
        // registered before any call is sent.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.flutterEngine.dartExecutor.messenger;
    }

    // kv alternates key and value; an odd length throws ArrayIndexOutOfBoundsException, and a
    // repeated key keeps its last value. The channel name is prefixed with "com.talrevan/", and
    // await blocks until the handler replies.
    Reply call(String channel, String method, Object... kv) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        return Reply.call(dart, "com.talrevan/" + channel, method, args).await();
    }

    // Each call takes the next entry off the shadow's queue, so two services started by one call
    // need two calls here.
    Intent nextService() {
        return shadowOf(activity).getNextStartedService();
    }

    @Test
    public void backgroundPlayRunsInForeground() {
        assertEquals(true, call("background_play", "start").value);
        Intent intent = nextService();
        BackgroundPlayService service = Robolectric.buildService(BackgroundPlayService.class, intent).create().startCommand(0, 1).get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(true, call("background_play", "stop").value);
        assertEquals(intent.getComponent(), shadowOf(activity).getNextStoppedService().getComponent());
    }

    @Test
    public void serviceHostNotifiesAndStopsAll() {
        // The "x" among the pids checks that a non-integer entry does not stop the valid ones from
        // being handled.
        assertEquals(true, call("service_host", "start", "count", 2, "pids", Arrays.asList(70001, "x", 70002)).value);
        Intent intent = nextService();
        ServiceHostService service = Robolectric.buildService(ServiceHostService.class, intent).create().startCommand(0, 1).get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        // The notification title must contain the count, here 2, set off by spaces.
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE).contains(" 2 "));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Feeds the intent saved in the first notification action's PendingIntent back into
        // onStartCommand, as a tap on that action would, using startId 2.
        service.onStartCommand(shadowOf(n.actions[0].actionIntent).getSavedIntent(), 0, 2);
        assertTrue(ShadowProcess.wasKilled(70001) && ShadowProcess.wasKilled(70002));
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The last broadcast the application sent must carry arg "stopall".
        assertEquals("stopall", sent.get(sent.size() - 1).getStringExtra("arg"));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(true, call("service_host", "stop").value);
        assertEquals(intent.getComponent(), shadowOf(activity).getNextStoppedService().getComponent());
    }

    @Test
    public void pipEntersWithRatiosAndReportsModeChanges() {
        List<Object> events = new ArrayList<>();
        // Catches calls sent toward Dart on the pip channel as "method=arguments" strings.
        dart.setDartHandler("com.talrevan/pip", (c, r) -> events.add(c.method + "=" + c.arguments));
        assertEquals(true, call("pip", "enterPip").value);
        assertTrue(activity.isInPictureInPictureMode());
        assertEquals(new Rational(16, 9), PipShadow.params.getAspectRatio());
        call("pip", "setAspectRatio", "w", 4, "h", 3);
        assertEquals(new Rational(4, 3), PipShadow.params.getAspectRatio());
        // With h missing, the ratio becomes 4:9 rather than keeping the earlier 3, so a missing
        // side falls back to 9.
        call("pip", "setAspectRatio", "w", 4);
        assertEquals(new Rational(4, 9), PipShadow.params.getAspectRatio());
        activity.onPictureInPictureModeChanged(true, new Configuration());
        // Exactly one event: entering and changing the ratio send nothing to Dart, and only the
        // mode-change callback reports, with argument true.
        assertEquals(Arrays.asList("pipModeChanged=true"), events);
    }

    @Test
    public void overlayFollowsPermissionShowUpdateHide() {
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(false, call("overlay", "isPermission").value);
        assertEquals(true, call("overlay", "requestPermission").value);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // requestPermission opens the system overlay-permission screen for this app's package.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.getAction());
        assertEquals("package:com.talrevan.ds_player", settings.getDataString());
        assertEquals(true, call("overlay", "show", "title", "A").value);
        assertTrue(overlays().isEmpty());
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(true, call("overlay", "isPermission").value);
        call("overlay", "show", "title", "A", "playing", true);
        ViewGroup overlay = overlays().get(0);
        assertEquals("A", text(overlay, 1));
        String playing = text(overlay, 2);
        call("overlay", "update", "title", "B");
        assertEquals("B", text(overlay, 1));
        // update without "playing" changes child 2's text from what show set with playing true.
        assertFalse(playing.equals(text(overlay, 2)));
        call("overlay", "hide");
        assertTrue(overlays().isEmpty());
        call("overlay", "update", "title", "C");
        // The detached view keeps "B", which shows that update after hide is dropped.
        assertEquals("B", text(overlay, 1));
    }

    // Lists the overlay root views added to the window manager. Only LinearLayout roots count,
    // which leaves out the activity's own window root.
    List<ViewGroup> overlays() {
        List<ViewGroup> found = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService("window"))).getViews()) {
            if (v instanceof LinearLayout) found.add((ViewGroup) v);
        }
        return found;
    }

    // Assumes the given child is a TextView; a changed overlay layout fails here with
    // ClassCastException.
    static String text(ViewGroup overlay, int child) {
        return ((TextView) overlay.getChildAt(child)).getText().toString();
    }

    @Test
    public void imageLoaderFetchesCancelsAndSizesWorkers() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch release = new CountDownLatch(1);
        // A one-element array, so the handler lambda can store the header it last saw.
        String[] seen = new String[1];
        server.createContext("/", ex -> {
            seen[0] = ex.getRequestHeaders().getFirst("X-Token");
            try {
                if (ex.getRequestURI().getPath().equals("/slow")) release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            boolean found = !ex.getRequestURI().getPath().equals("/missing");
            // A length of -1 tells HttpServer there is no response body.
            ex.sendResponseHeaders(found ? 200 : 404, found ? 3 : -1);
            try (OutputStream out = ex.getResponseBody()) {
                if (found) out.write(new byte[]{1, 2, 3});
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Reply ok = call("image_loader", "fetchImage", "url", base + "/a", "headers", Map.of("X-Token", "t1"), "id", "a");
            assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) ok.value);
            assertEquals("t1", seen[0]);
            // An HTTP error status comes back as the error code, given as a string.
            assertEquals("404", call("image_loader", "fetchImage", "url", base + "/missing").code);
            Map<String, Object> args = new HashMap<>(Map.of("url", base + "/slow", "id", "s"));
            // No await, so the request stays pending while cancelImage is sent with the same id.
            Reply slow = Reply.call(dart, "com.talrevan/image_loader", "fetchImage", args);
            assertEquals(true, call("image_loader", "cancelImage", "id", "s").value);
            // Releases the server thread only after the cancel, so the reply can only come from
            // the cancellation, which yields code "-2".
            release.countDown();
            assertEquals("-2", slow.await().code);
            // Nothing listens on port 1, so the connection fails, and a failure before any HTTP
            // status gives code "-1".
            assertEquals("-1", call("image_loader", "fetchImage", "url", "http://127.0.0.1:1/x").code);
        } finally {
            // Inside finally, so the server stops even when an assertion fails.
            server.stop(0);
        }
        // MainActivity.executor is static, so these sizes stay in effect after this test. 40 is
        // capped at 16, 0 is raised to 1 for both core and maximum size, and 16 sets both to 16.
        call("image_loader", "setImageWorkers", "workers", 40);
        assertEquals(16, MainActivity.executor.getMaximumPoolSize());
        call("image_loader", "setImageWorkers", "workers", 0);
        assertEquals(1, MainActivity.executor.getCorePoolSize());
        assertEquals(1, MainActivity.executor.getMaximumPoolSize());
        assertEquals(true, call("image_loader", "setImageWorkers", "workers", 16).value);
        assertEquals(16, MainActivity.executor.getCorePoolSize());
        assertEquals(16, MainActivity.executor.getMaximumPoolSize());
    }

    @Test
    public void pluginsQueryPackagesAndStartTools() throws Exception {
        File apk = new File(activity.getCacheDir(), "up/p.apk");
        File lib = new File(activity.getFilesDir(), "libmpv.so");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile() && lib.createNewFile());
        PackageInfo pi = new PackageInfo();
        pi.packageName = "p.q";
        pi.versionName = "1.2";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "p.q";
        pi.applicationInfo.sourceDir = apk.getPath();
        pi.applicationInfo.nativeLibraryDir = lib.getParent();
        Bundle meta = pi.applicationInfo.metaData = new Bundle();
        meta.putString("pluginVersion", "3");
        meta.putString("component", "mpv");
        meta.putString("componentVersion", "0.38");
        shadowOf(activity.getPackageManager()).installPackage(pi);
        assertEquals(Map.of("installed", true, "versionName", "1.2"), call("plugins", "isPackageInstalled", "package", "p.q").value);
        assertEquals(false, ((Map<?, ?>) call("plugins", "isPackageInstalled", "package", "x.y").value).get("installed"));
        // The comparison is on the returned map's values in order: path, versionName,
        // pluginVersion, component, componentVersion. It therefore depends on the map keeping
        // insertion order.
        assertEquals(Arrays.asList(apk.getPath(), "1.2", "3", "mpv", "0.38"),
                new ArrayList<>(((Map<?, ?>) call("plugins", "queryApkSourceDir", "package", "p.q").value).values()));
        assertEquals(Arrays.asList(lib.getParent(), "1.2", "3", "mpv", "0.38"),
                new ArrayList<>(((Map<?, ?>) call("plugins", "queryNativeLibDir", "package", "p.q").value).values()));
        // Naming a lib that is not in nativeLibraryDir gives null instead of the directory.
        assertNull(call("plugins", "queryNativeLibDir", "package", "p.q", "lib", "libx.so").value);
        assertNull(call("plugins", "queryApkSourceDir", "package", "x.y").value);
        call("plugins", "launchMainActivity", "package", "p.q");
        // The launched component is the package name plus ".MainActivity". Robolectric does not
        // check that the activity exists until checkActivities is turned on in errorPaths.
        assertEquals("p.q.MainActivity", started().getComponent().getClassName());
        call("plugins", "uninstallPluginApk");
        assertEquals("package:com.talrevan.plugin.mpv", started().getDataString());
        call("plugins", "openUnknownAppSettings");
        assertEquals("package:com.talrevan.ds_player", started().getDataString());
        call("plugins", "downloadViaIdm", "package", "idm", "url", "http://u");
        Intent share = started();
        assertEquals("idm", share.getPackage());
        assertEquals("http://u", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(true, call("plugins", "installApkFromCache", "path", apk.getPath()).value);
        // The cache-relative path up/p.apk is served through the apkprovider authority under the
        // "apk/" prefix.
        assertEquals("content://com.talrevan.ds_player.apkprovider/apk/up/p.apk", started().getDataString());
        assertTrue(apk.delete());
        // After the APK file is deleted, the lookup answers null, so it depends on sourceDir
        // existing.
        assertNull(call("plugins", "queryApkSourceDir", "package", "p.q").value);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, call("plugins", "canInstallUnknownApps").value);
        // 0600 is an octal literal; the call goes through ChmodShadow to the host file.
        assertEquals(true, call("plugins", "chmod", "path", lib.getPath(), "mode", 0600).value);
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(lib.toPath())));
        ShadowBuild.setFingerprint("google/sdk_gphone64/emu");
        // A fingerprint of the sdk_gphone form counts as an emulator; the brand/phone/x form does
        // not.
        assertEquals(true, call("plugins", "isEmulator").value);
        ShadowBuild.setFingerprint("brand/phone/x");
        assertEquals(false, call("plugins", "isEmulator").value);
        assertTrue(call("plugins", "netRxBytes").value instanceof Long);
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void errorPaths() {
        assertTrue(call("overlay", "nope").notImplemented && call("plugins", "nope").notImplemented);
        assertEquals("LAUNCH_FAILED", call("plugins", "downloadViaIdm", "package", "idm").code);
        assertEquals("LAUNCH_FAILED", call("plugins", "downloadViaIdm", "url", "http://u").code);
        assertEquals("APK_NOT_FOUND", call("plugins", "installApkFromCache", "path", "/no/a.apk").code);
        assertEquals("INSTALL_FAILED", call("plugins", "installApkFromCache", "path", activity.getFilesDir().getPath()).code);
        // From here on Robolectric throws for intents that resolve to no activity, so
        // launchMainActivity without a package fails with LAUNCH_FAILED.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("LAUNCH_FAILED", call("plugins", "launchMainActivity").code);
    }
}
