/*
 * Connects a Flutter method channel to a player kernel that is loaded at run time from a
 * separately installed plugin package. "load" finds the plugin, checks that its signature matches
 * the host and builds the bridge through a class loader. Texture calls manage a single
 * SurfaceProducer, and "attachSurface" hands its Surface to the bridge. Playback calls are
 * forwarded only while a bridge exists and otherwise still report success. Kernel events come back
 * through the sink onto the main thread.
 */
package com.talrevan.ds_player.kernel_bridge;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import dalvik.system.PathClassLoader;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.io.File;
import java.util.Map;

import unnamed.FlutterEngine;

public final class KernelBridgeHost {
    private static final String CHANNEL = "com.talrevan/kernel_bridge";
    /**
     * A single shared instance holds the engine, channel, bridge and producer, so all channels
     * registered through it share that state.
     */
    public static final KernelBridgeHost INSTANCE = new KernelBridgeHost();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FlutterEngine engine;
    private MethodChannel channel;
    private IKernelBridge bridge;
    private TextureRegistry.SurfaceProducer producer;

    /**
     * The kernel may report from any thread, but Flutter channel calls belong on the platform
     * thread, so every payload is posted to the main looper; the channel is read when the post
     * runs, not when the event arrives.
     */
    private final IKernelEventSink sink = payload -> mainHandler.post(() -> {
        if (channel != null) channel.invokeMethod("event", payload);
    });

    private KernelBridgeHost() {}

    /** 持有引擎以创建纹理。 */
    public void register(Activity activity, BinaryMessenger messenger, FlutterEngine fe) {
        // The engine is stored so that "createTexture" can reach its renderer; until register
        // runs, texture creation answers NO_ENGINE.
        engine = fe;
        channel = new MethodChannel(messenger, CHANNEL);
        channel.setMethodCallHandler((call, result) -> handleMethodCall(activity, call, result));
    }

    /**
     * Any throwable from handle, including the ClassCastException from a wrongly typed argument,
     * becomes a BRIDGE_ERR error for Dart instead of escaping the channel handler.
     */
    public static void handleMethodCall(Activity activity, MethodCall call, MethodChannel.Result result) {
        try {
            INSTANCE.handle(activity, call, result);
        } catch (Throwable t) {
            result.error("BRIDGE_ERR", t.toString(), null);
        }
    }

    private void handle(Activity activity, MethodCall call, MethodChannel.Result result)
            throws Exception {
        if (call.method == null) {
            result.notImplemented();
            return;
        }
        switch (call.method) {
            case "load": {
                String pkg = strArg(call, "package", "");
                // If Dart omits "lib", the plugin must still ship this default library name in its
                // native library directory.
                String lib = strArg(call, "lib", "libijkplayer.so");
                String className = strArg(call, "className", "");
                ApplicationInfo ai;
                try {
                    ai = activity.getPackageManager().getPackageInfo(pkg, 0).applicationInfo;
                } catch (PackageManager.NameNotFoundException e) {
                    ai = null;
                }
                String libDir = ai != null ? ai.nativeLibraryDir : null;
                // The package must be installed, must have a native library directory and must
                // contain the requested library file before any code is loaded.
                if (ai == null || libDir == null || libDir.length() == 0
                        || !new File(libDir, lib).exists()) {
                    result.error("NOT_INSTALLED", "插件未安装或缺少 " + lib, null);
                    return;
                }
                // 插件代码在宿主进程内运行：只加载与宿主同签名的包
                if (activity.getPackageManager().checkSignatures(activity.getPackageName(), pkg)
                        != PackageManager.SIGNATURE_MATCH) {
                    result.error("UNTRUSTED", "插件签名与宿主不一致", null);
                    return;
                }
                // Only the first successful load builds a bridge; later loads reuse it and still
                // return libDir, even if they name a different package or class, until "release"
                // clears it.
                if (bridge == null) {
                    // The loader reads code from the plugin APK, looks up native libraries in its
                    // libDir and uses the host's loader as parent. The parent resolves
                    // IKernelBridge to the host's own class, which lets the cast below succeed.
                    ClassLoader cl = new PathClassLoader(ai.sourceDir, libDir,
                            KernelBridgeHost.class.getClassLoader());
                    IKernelBridge loaded = (IKernelBridge) cl.loadClass(className)
                            .getDeclaredConstructor().newInstance();
                    // The bridge is stored only after init and setEventSink succeed, so a
                    // constructor or init failure leaves no half-built bridge behind.
                    loaded.init(activity.getApplicationContext(), libDir);
                    loaded.setEventSink(sink);
                    bridge = loaded;
                }
                result.success(java.util.Collections.singletonMap("libDir", libDir));
                break;
            }
            case "createTexture": {
                // Each call releases the previous producer first, so at most one texture is alive
                // and its id is the one returned here.
                if (producer != null) producer.release();
                producer = null;
                TextureRegistry.SurfaceProducer created = engine != null && engine.renderer != null
                        ? engine.renderer.createSurfaceProducer() : null;
                if (created == null) {
                    result.error("NO_ENGINE", "FlutterEngine 未就绪", null);
                    return;
                }
                producer = created;
                result.success(java.util.Collections.singletonMap("id", producer.id()));
                break;
            }
            case "attachSurface":
                // With no texture the bridge receives a null Surface, and with no bridge the call
                // still reports true.
                if (bridge != null) bridge.setSurface(producer != null ? producer.getSurface() : null);
                result.success(true);
                break;
            case "setDataSource":
                if (bridge != null) {
                    String url = strArg(call, "url", "");
                    @SuppressWarnings("unchecked")
                    Map<String, String> headers = (Map<String, String>) call.argument("headers");
                    // A missing headers or options map becomes an empty map, so the kernel never
                    // receives null for either.
                    if (headers == null) headers = java.util.Collections.emptyMap();
                    @SuppressWarnings("unchecked")
                    Map<String, ?> options = (Map<String, ?>) call.argument("options");
                    if (options == null) options = java.util.Collections.emptyMap();
                    bridge.setDataSource(url, headers, options);
                }
                result.success(true);
                break;
            case "play":
                if (bridge != null) bridge.play();
                result.success(true);
                break;
            case "pause":
                if (bridge != null) bridge.pause();
                result.success(true);
                break;
            case "seekTo":
                if (bridge != null) {
                    Number ms = (Number) call.argument("ms");
                    bridge.seekTo(ms == null ? 0L : ms.longValue());
                }
                result.success(true);
                break;
            case "setSpeed":
                if (bridge != null) {
                    Number sp = (Number) call.argument("speed");
                    // A missing speed falls back to normal speed, 1.0.
                    bridge.setSpeed(sp == null ? 1.0f : sp.floatValue());
                }
                result.success(true);
                break;
            case "release":
                // Failures during release are swallowed so the bridge reference is always cleared
                // and a later "load" can build a new one.
                try { if (bridge != null) bridge.release(); } catch (Throwable ignored) {}
                bridge = null;
                result.success(true);
                break;
            case "releaseTexture":
                if (producer != null) producer.release();
                producer = null;
                result.success(true);
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * Returns the default only when the argument is absent; a value of another type throws
     * ClassCastException, which reaches Dart as BRIDGE_ERR.
     */
    private static String strArg(MethodCall call, String key, String def) {
        Object v = call.argument(key);
        return v == null ? def : (String) v;
    }
}
