/*
 * Answers Flutter method-channel calls for the host MainActivity, picking one of six command
 * groups by the channelId fixed at construction: background playback service, service host
 * process, picture-in-picture, floating overlay, image loading, and package and system tools for
 * any other id. Each group reads its arguments from the MethodCall and fills in defaults for
 * missing ones. It then replies through the Result with a boolean, a map, null, an error code or
 * notImplemented. Overlay work is posted to FloatingOverlay's main handler. Image fetches run on
 * MainActivity's shared executor, which replies later. Cancellation works on
 * MainActivity.activeKeys and MainActivity.tasks.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.system.Os;
import android.system.OsConstants;
import android.util.Log;
import android.util.Rational;

import androidx.core.content.FileProvider;

import com.talrevan.ds_player.BackgroundPlayService;
import com.talrevan.ds_player.MainActivity;
import com.talrevan.ds_player.ServiceHostService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * MethodChannel 路由：按 channelId 分发到各通道的处理逻辑。
 */
public final class ActivityMethodHandler implements MethodChannel.MethodCallHandler {

    /**
     * The activity that starts services and activities, supplies the package name and
     * PackageManager, and receives picture-in-picture parameters.
     */
    public final MainActivity activity;
    /**
     * Chooses the branch in onMethodCall: 0 to 4 select the named groups, and every other value,
     * negative ones included, falls to the package and system tools branch.
     */
    public final int channelId;

    public ActivityMethodHandler(MainActivity activity, int channelId) {
        this.activity = activity;
        this.channelId = channelId;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (this.channelId) {
            case 0: {
                // 后台播放服务
                // These getClass() calls throw NullPointerException if call or result is null, so
                // nothing runs on a missing argument.
                call.getClass();
                result.getClass();
                String method = call.method;
                if (Objects.equals(method, "start")) {
                    try {
                        // Any exception from starting the service, including one raised inside
                        // startServiceSafely, is turned into a false reply instead of reaching the
                        // channel.
                        this.activity.startServiceSafely(new Intent(this.activity, BackgroundPlayService.class));
                        result.success(Boolean.TRUE);
                    } catch (Exception e) {
                        result.success(Boolean.FALSE);
                    }
                } else if (Objects.equals(method, "stop")) {
                    // Replies true whether or not the service was running, because the stopService
                    // return value is ignored.
                    this.activity.stopService(new Intent(this.activity, BackgroundPlayService.class));
                    result.success(Boolean.TRUE);
                } else {
                    result.notImplemented();
                }
                break;
            }
            case 1: {
                // 服务宿主进程
                call.getClass();
                result.getClass();
                String method = call.method;
                if (Objects.equals(method, "start")) {
                    try {
                        // A missing count becomes 0. An argument of another type throws
                        // ClassCastException, which the catch below turns into a false reply.
                        Integer number = (Integer) call.argument("count");
                        int count = number != null ? number : 0;
                        Intent intent = new Intent(this.activity, ServiceHostService.class);
                        List<?> pidsAny = (List<?>) call.argument("pids");
                        // A missing pids list is treated as empty, so the intent still carries an
                        // empty "pids" extra.
                        Iterable<?> pids = pidsAny == null ? Collections.emptyList() : pidsAny;
                        ArrayList<Integer> filtered = new ArrayList<>();
                        // Only Integer elements are kept and everything else is dropped silently,
                        // for example [3, "x", 7] becomes [3, 7].
                        for (Object pid : pids) {
                            if (pid instanceof Integer) filtered.add((Integer) pid);
                        }
                        intent.putIntegerArrayListExtra("pids", new ArrayList<>(filtered));
                        intent.putExtra("count", count);
                        // On Android O and later the start goes through startServiceSafely; older
                        // versions call startService directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            this.activity.startServiceSafely(intent);
                        } else {
                            this.activity.startService(intent);
                        }
                        result.success(Boolean.TRUE);
                    } catch (Exception e) {
                        result.success(Boolean.FALSE);
                    }
                } else if (Objects.equals(method, "stop")) {
                    this.activity.stopService(new Intent(this.activity, ServiceHostService.class));
                    result.success(Boolean.TRUE);
                } else {
                    result.notImplemented();
                }
                break;
            }
            case 2: {
                // 画中画
                call.getClass();
                result.getClass();
                String method = call.method;
                if (Objects.equals(method, "enterPip")) {
                    // Picture-in-picture parameters need Android O or later, so older devices get
                    // false without any attempt.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            // Checked before the builder is created, so a failure ends in the
                            // catch and a false reply.
                            PipCompat.ensurePipApi();
                            PipCompat.enterPictureInPicture(this.activity,
                                    PipCompat.newPipParamsBuilder().setAspectRatio(new Rational(16, 9)).build());
                            result.success(Boolean.TRUE);
                        } catch (Exception e) {
                            result.success(Boolean.FALSE);
                        }
                    } else {
                        result.success(Boolean.FALSE);
                    }
                } else if (Objects.equals(method, "setAspectRatio")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            Integer wArg = (Integer) call.argument("w");
                            // Each side falls back on its own, so sending only w=4 gives a 4:9
                            // ratio.
                            int width = wArg != null ? wArg : 16;
                            Integer hArg = (Integer) call.argument("h");
                            int height = hArg != null ? hArg : 9;
                            PipCompat.ensurePipApi();
                            // Only updates the parameters stored on the activity; it does not
                            // enter picture-in-picture mode.
                            this.activity.setPictureInPictureParams(
                                    PipCompat.newPipParamsBuilder().setAspectRatio(new Rational(width, height)).build());
                            result.success(Boolean.TRUE);
                        } catch (Exception e) {
                            result.success(Boolean.FALSE);
                        }
                    } else {
                        result.success(Boolean.FALSE);
                    }
                } else {
                    result.notImplemented();
                }
                break;
            }
            case 3: {
                // 悬浮窗：通过 FloatingOverlay 实现
                call.getClass();
                result.getClass();
                String method = call.method;
                // A switch on a null String throws NullPointerException, so a null method name is
                // answered here first.
                if (method == null) {
                    result.notImplemented();
                    return;
                }
                switch (method) {
                    case "isPermission": {
                        MainActivity host = this.activity;
                        host.getClass();
                        // Reports the current overlay permission as a boolean, checked against the
                        // activity.
                        result.success(Settings.canDrawOverlays(host));
                        return;
                    }
                    case "requestPermission": {
                        // Opens the system overlay-permission screen for this package. The true
                        // reply means the screen was launched, not that permission was granted.
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + this.activity.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.activity.startActivity(intent);
                        result.success(Boolean.TRUE);
                        return;
                    }
                    case "show":
                    case "update": {
                        String titleArg = (String) call.argument("title");
                        // Missing title becomes "", missing playing becomes false, and cover is
                        // passed on as given, null included.
                        String title = titleArg != null ? titleArg : "";
                        String cover = (String) call.argument("cover");
                        Boolean playingArg = (Boolean) call.argument("playing");
                        boolean playing = playingArg != null ? playingArg : false;
                        // Both show and update share the argument parsing above; only the posted
                        // runnable differs.
                        if (Objects.equals(call.method, "show")) {
                            Context appCtx = this.activity.getApplicationContext();
                            appCtx.getClass();
                            // Without overlay permission, show does nothing but still replies true
                            // below.
                            if (Settings.canDrawOverlays(appCtx)) {
                                // Posted to FloatingOverlay's main handler so the overlay is built
                                // there rather than on the calling thread.
                                FloatingOverlay.mainHandler.post(new OverlayRunnable(appCtx, title, cover, playing, 1));
                            }
                        } else {
                            // An update while no overlay is showing is ignored, yet the caller
                            // still gets true.
                            if (FloatingOverlay.isShowing) FloatingOverlay.mainHandler.post(new UpdateOverlayRunnable(playing, title, cover));
                        }
                        result.success(Boolean.TRUE);
                        return;
                    }
                    case "hide": {
                        // Hide is posted every time, whatever the current overlay state.
                        FloatingOverlay.mainHandler.post(new HideOverlayRunnable());
                        result.success(Boolean.TRUE);
                        return;
                    }
                    default: {
                        result.notImplemented();
                        return;
                    }
                }
            }
            case 4: {
                // 图片加载
                call.getClass();
                result.getClass();
                String method = call.method;
                if (method != null) {
                    // The hash switch narrows the candidates, and each branch then confirms with
                    // equals, so a name whose hash matches but whose text differs ends at
                    // notImplemented.
                    int hash = method.hashCode();
                    if (hash != -1592162559) {
                        if (hash != 285464257) {
                            if (hash == 365718620 && method.equals("setImageWorkers")) {
                                Integer coreArg = (Integer) call.argument("workers");
                                int core = coreArg != null ? coreArg : 16;
                                // A missing workers value defaults to 16, and the count is then
                                // passed to CloseableUtils.clamp with limits 1 and 16.
                                int coreCount = CloseableUtils.clamp(core, 1, 16);
                                // Core and maximum are set to the same value, so the pool keeps
                                // exactly that many workers. A growing pool raises its maximum
                                // first, since the core may not exceed it.
                                MainActivity.executor.setMaximumPoolSize(Math.max(coreCount, MainActivity.executor.getMaximumPoolSize()));
                                MainActivity.executor.setCorePoolSize(coreCount);
                                MainActivity.executor.setMaximumPoolSize(coreCount);
                                result.success(Boolean.TRUE);
                                return;
                            }
                        } else if (method.equals("fetchImage")) {
                            String url = (String) call.argument("url");
                            if (url == null) {
                                // Missing url and id become "", and missing headers become an
                                // empty map, so the runnable always gets non-null values.
                                url = "";
                            }
                            Map<?, ?> headersAny = (Map<?, ?>) call.argument("headers");
                            Map<?, ?> headers = headersAny != null ? headersAny : Collections.emptyMap();
                            String cacheKey = (String) call.argument("id");
                            if (cacheKey == null) {
                                cacheKey = "";
                            }
                            // No reply is sent here; the ChannelRunnable holds result and answers
                            // once it runs on the shared executor.
                            MainActivity.executor.execute(new ChannelRunnable(url, headers, cacheKey, this.activity, result));
                            return;
                        }
                    } else if (method.equals("cancelImage")) {
                        // 记录取消的 id，并断开正在进行的连接
                        String rawId = (String) call.argument("id");
                        // An empty or missing id records nothing and disconnects nothing, but
                        // still replies true.
                        String key = rawId != null ? rawId : "";
                        if (key.length() > 0) {
                            // Recorded in activeKeys before the disconnect, then any connection
                            // stored under the same key in tasks is disconnected.
                            MainActivity.activeKeys.add(key);
                            HttpURLConnection conn = MainActivity.tasks.get(key);
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                        result.success(Boolean.TRUE);
                        return;
                    }
                }
                // Reached for a null method name, a hash that matches no case, or a hash match
                // whose equals check fails.
                result.notImplemented();
                break;
            }
            default: {
                // 插件包管理与系统工具
                call.getClass();
                result.getClass();
                String method = call.method;
                if (method != null) {
                    // Same hash-then-equals pattern: any case whose equals fails breaks out to the
                    // notImplemented reply at the end.
                    switch (method.hashCode()) {
                        case -1755353:
                            if (method.equals("uninstallPluginApk")) {
                                String pkgArg = (String) call.argument("package");
                                // A missing package argument falls back to a fixed default package
                                // name.
                                String pkg = pkgArg != null ? pkgArg : "com.talrevan.plugin.mpv";
                                try {
                                    // Opens the system uninstall prompt. True means the prompt was
                                    // launched, not that the package was removed.
                                    Intent intent = new Intent("android.intent.action.DELETE", Uri.parse("package:" + pkg));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    this.activity.startActivity(intent);
                                    result.success(Boolean.TRUE);
                                } catch (Exception e) {
                                    result.error("UNINSTALL_FAILED", e.getMessage(), null);
                                }
                                return;
                            }
                            break;
                        case 94635133:
                            if (method.equals("chmod")) {
                                String pathArg = (String) call.argument("path");
                                String path = pathArg != null ? pathArg : "";
                                Integer modeArg = (Integer) call.argument("mode");
                                // Read, write and execute for the owner only.
                                int mode = modeArg != null ? modeArg : OsConstants.S_IRWXU;
                                try {
                                    // Os.chmod reports failure by throwing ErrnoException, which
                                    // leads to the fallback below.
                                    Os.chmod(path, mode);
                                    result.success(Boolean.TRUE);
                                } catch (Exception e1) {
                                    try {
                                        // The fallback can only mark the file executable for all
                                        // users; the reply is that call's boolean result rather
                                        // than true.
                                        boolean ok = new File(path).setExecutable(true, false);
                                        result.success(ok);
                                    } catch (Exception e2) {
                                        // Both failure messages are joined so the caller sees why
                                        // each attempt failed.
                                        result.error("CHMOD_FAILED", e1.getMessage() + " / " + e2.getMessage(), null);
                                    }
                                }
                                return;
                            }
                            break;
                        case 467685150:
                            if (method.equals("isPackageInstalled")) {
                                String pkgArg = (String) call.argument("package");
                                String pkg = pkgArg != null ? pkgArg : "";
                                try {
                                    // A missing package throws NameNotFoundException, which gives
                                    // installed=false with a null versionName instead of an error.
                                    // Other failures give QUERY_FAILED.
                                    PackageInfo pi = activity.getPackageManager().getPackageInfo(pkg, 0);
                                    result.success(MapUtils.mapOfPairs(new KeyValuePair[]{
                                            new KeyValuePair<>("installed", Boolean.TRUE),
                                            new KeyValuePair<>("versionName", pi.versionName)
                                    }));
                                } catch (PackageManager.NameNotFoundException e) {
                                    result.success(MapUtils.mapOfPairs(new KeyValuePair[]{
                                            new KeyValuePair<>("installed", Boolean.FALSE),
                                            new KeyValuePair<>("versionName", null)
                                    }));
                                } catch (Exception e) {
                                    result.error("QUERY_FAILED", e.getMessage(), null);
                                }
                                return;
                            }
                            break;
                        case 542923359:
                            if (method.equals("isEmulator")) {
                                String fp = Build.FINGERPRINT;
                                fp.getClass();
                                // Reports an emulator when the build fingerprint starts with or
                                // contains any of these markers, or when the model name contains
                                // the second marker.
                                boolean emulator = fp.startsWith("generic")
                                        || fp.contains("vbox")
                                        || fp.contains("sdk_gphone")
                                        || fp.contains("ranchu")
                                        || fp.contains("vsoc")
                                        || Build.MODEL.getClass() != null && Build.MODEL.contains("google_sdk");
                                result.success(emulator);
                                return;
                            }
                            break;
                        case 719970924:
                            if (method.equals("downloadViaIdm")) {
                                String pkgArg = (String) call.argument("package");
                                String pkg = pkgArg != null ? pkgArg : "";
                                String urlArg = (String) call.argument("url");
                                String url = urlArg != null ? urlArg : "";
                                try {
                                    // An empty package or url is thrown here on purpose, so it
                                    // reaches the catch and the caller gets LAUNCH_FAILED with
                                    // this message.
                                    if (pkg.length() == 0 || url.length() == 0) {
                                        throw new IllegalArgumentException("package/url required");
                                    }
                                    // A plain-text share aimed at the single named package, which
                                    // receives the url as its text extra.
                                    Intent shareIntent = new Intent("android.intent.action.SEND");
                                    shareIntent.setType("text/plain");
                                    shareIntent.setPackage(pkg);
                                    shareIntent.putExtra("android.intent.extra.TEXT", url);
                                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    this.activity.startActivity(shareIntent);
                                    result.success(Boolean.TRUE);
                                } catch (Exception e) {
                                    result.error("LAUNCH_FAILED", e.getMessage(), null);
                                }
                                return;
                            }
                            break;
                        case 1257640296:
                            if (method.equals("netRxBytes")) {
                                // Bytes received by this app's own uid since boot, as TrafficStats
                                // reports them.
                                result.success(TrafficStats.getUidRxBytes(android.os.Process.myUid()));
                                return;
                            }
                            break;
                        case -1281484997:
                            if (method.equals("launchMainActivity")) {
                                String pkgArg = (String) call.argument("package");
                                String pkg = pkgArg != null ? pkgArg : "";
                                try {
                                    // The target class is the package name plus ".MainActivity",
                                    // for example package "a.b" launches "a.b.MainActivity".
                                    Intent intent = new Intent("android.intent.action.MAIN")
                                            .setClassName(pkg, pkg + ".MainActivity");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    this.activity.startActivity(intent);
                                    result.success(Boolean.TRUE);
                                } catch (Exception e) {
                                    result.error("LAUNCH_FAILED", e.getMessage(), null);
                                }
                                return;
                            }
                            break;
                        case -1141264226:
                            if (method.equals("queryApkSourceDir")) {
                                String pkgArg = (String) call.argument("package");
                                String pkg = pkgArg != null ? pkgArg : "";
                                try {
                                    PackageInfo pi = activity.getPackageManager().getPackageInfo(pkg, 0);
                                    ApplicationInfo ai = pi.applicationInfo;
                                    // The reply is null when the package has no application info,
                                    // when its recorded APK path no longer exists on disk, or,
                                    // through the catch below, when the package is not installed.
                                    String sourceDir = ai != null ? ai.sourceDir : null;
                                    if (sourceDir == null || !new File(sourceDir).exists()) {
                                        result.success(null);
                                    } else {
                                        // Plugin metadata is merged into the reply, and keys
                                        // absent from that map come back as null values.
                                        Map<?, ?> hb = PluginUtils.queryPluginMeta(this.activity, pkg);
                                        result.success(MapUtils.mapOfPairs(new KeyValuePair[]{
                                                new KeyValuePair<>("sourceDir", sourceDir),
                                                new KeyValuePair<>("versionName", pi.versionName),
                                                new KeyValuePair<>("pluginVersion", hb.get("pluginVersion")),
                                                new KeyValuePair<>("component", hb.get("component")),
                                                new KeyValuePair<>("componentVersion", hb.get("componentVersion"))
                                        }));
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    result.success(null);
                                } catch (Exception e) {
                                    result.error("QUERY_FAILED", e.getMessage(), null);
                                }
                                return;
                            }
                            break;
                        case -60415695:
                            if (method.equals("canInstallUnknownApps")) {
                                // Whether this app may currently request package installs, as
                                // reported by PackageManager.
                                result.success(this.activity.getPackageManager().canRequestPackageInstalls());
                                return;
                            }
                            break;
                        case 55488423:
                            if (method.equals("queryNativeLibDir")) {
                                String pkgArg = (String) call.argument("package");
                                String pkg = pkgArg != null ? pkgArg : "";
                                String libArg = (String) call.argument("lib");
                                // A missing lib argument falls back to a fixed default library
                                // file name.
                                String lib = libArg != null ? libArg : "libmpv.so";
                                try {
                                    PackageInfo pi = activity.getPackageManager().getPackageInfo(pkg, 0);
                                    ApplicationInfo ai = pi.applicationInfo;
                                    String libDir = ai != null ? ai.nativeLibraryDir : null;
                                    // The reply is non-null only if the library file exists inside
                                    // the package's native library directory.
                                    File libFile = libDir != null ? new File(libDir, lib) : null;
                                    Log.d("DSDEBUG-NATIVE", "queryNativeLibDir pkg=" + pkg + " lib=" + lib
                                            + " dir=" + libDir + " exists=" + (libFile != null ? libFile.exists() : null));
                                    if (libFile == null || !libFile.exists()) {
                                        result.success(null);
                                    } else {
                                        Map<?, ?> hb = PluginUtils.queryPluginMeta(this.activity, pkg);
                                        result.success(MapUtils.mapOfPairs(new KeyValuePair[]{
                                                new KeyValuePair<>("libDir", libDir),
                                                new KeyValuePair<>("versionName", pi.versionName),
                                                new KeyValuePair<>("pluginVersion", hb.get("pluginVersion")),
                                                new KeyValuePair<>("component", hb.get("component")),
                                                new KeyValuePair<>("componentVersion", hb.get("componentVersion"))
                                        }));
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    result.success(null);
                                } catch (Exception e) {
                                    result.error("QUERY_FAILED", e.getMessage(), null);
                                }
                                return;
                            }
                            break;
                        case 1821103780:
                            if (method.equals("openUnknownAppSettings")) {
                                try {
                                    // Opens the per-app screen for the install-unknown-apps
                                    // permission. True means the screen was launched.
                                    Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + this.activity.getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    this.activity.startActivity(intent);
                                    result.success(Boolean.TRUE);
                                } catch (Exception e) {
                                    result.error("SETTINGS_FAILED", e.getMessage(), null);
                                }
                                return;
                            }
                            break;
                        case -428011401:
                            if (method.equals("installApkFromCache")) {
                                String pathArg = (String) call.argument("path");
                                String path = pathArg != null ? pathArg : "";
                                try {
                                    File file = new File(path);
                                    // A missing file is reported as an APK_NOT_FOUND error, not
                                    // through an exception.
                                    if (!file.exists()) {
                                        result.error("APK_NOT_FOUND", "下载文件不存在", null);
                                    } else {
                                        // The authority is this package name plus ".apkprovider".
                                        // getUriForFile throws IllegalArgumentException if no
                                        // matching provider covers the file, and that becomes
                                        // INSTALL_FAILED below.
                                        Uri fileUri = FileProvider.getUriForFile(
                                                this.activity, this.activity.getPackageName() + ".apkprovider", file);
                                        // The read grant lets the installer read the content Uri, in
                                        // a new task.
                                        Intent installIntent = new Intent("android.intent.action.VIEW")
                                                .setDataAndType(fileUri, "application/vnd.android.package-archive")
                                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        this.activity.startActivity(installIntent);
                                        result.success(Boolean.TRUE);
                                    }
                                } catch (Exception ex) {
                                    result.error("INSTALL_FAILED", ex.getMessage(), null);
                                }
                                return;
                            }
                            break;
                    }
                }
                // Unknown method names, and a null method name, end here.
                result.notImplemented();
                break;
            }
        }
    }
}
