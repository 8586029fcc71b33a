/*
 * Hosts a Flutter engine with no UI that runs the Dart entrypoint "qjsMain" and reaches it over
 * the "com.talrevan/qjs_engine" channel. ensureEngine builds the engine and channel lazily under
 * the service's monitor. invoke and runOnMain let other threads hand work to the main thread and
 * block until it finishes or times out. onDestroy removes the channel handler, destroys the engine
 * and clears the shared fields.
 */
package com.talrevan.ds_player.qjs;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.BodyHolder;
import unnamed.ChannelRunnable;
import unnamed.FlutterEngine;
import unnamed.EngineBinder;
import unnamed.DartEntrypoint;
import unnamed.LoaderConfig;
import unnamed.MainThreadTask;
import unnamed.QjsCallHandler;
import unnamed.ValueSupplier;

public final class QjsEngineService extends Service {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final EngineBinder binder = new EngineBinder(this);

    public FlutterEngine engine;
    public MethodChannel channel;
    /**
     * invoke refuses to call while this is false; this class itself only ever sets it to false.
     */
    public volatile boolean ready;
    public boolean bootstrapping;
    public String bundlePath;

    // 懒加载无界面引擎并注册通道
    public static final FlutterEngine ensureEngine(QjsEngineService service) {
        // The monitor makes other threads wait until bootstrap ends, while the bootstrapping flag
        // makes a re-entrant call from the same thread return null instead of building a second
        // engine.
        synchronized (service) {
            FlutterEngine existing = service.engine;
            if (existing != null) {
                return existing;
            }
            if (service.bootstrapping) {
                return null;
            }
            service.bootstrapping = true;
            try {
                Log.i("QjsEngine", "bootstrapping headless engine");
                FlutterEngine created = new FlutterEngine(service.getApplicationContext());
                Log.i("QjsEngine", "engine constructed");
                String path = LoaderConfig.instance().loader.appInfo.appBundlePath;
                Log.i("QjsEngine", "appBundlePath=" + path + " entrypoint=qjsMain");
                // The entrypoint is started before the channel is registered, and the fields are
                // set only after both steps succeed; if either throws, engine stays null, the
                // finally clears the flag and the next call tries again.
                created.dartExecutor.executeEntrypoint(new DartEntrypoint(path, "qjsMain"), null);
                Log.i("QjsEngine", "engine created, registering channel");
                MethodChannel ch = new MethodChannel(created.dartExecutor.messenger, "com.talrevan/qjs_engine");
                ch.setMethodCallHandler(new QjsCallHandler(service, 14, ch));
                service.engine = created;
                service.channel = ch;
                return created;
            } finally {
                service.bootstrapping = false;
            }
        }
    }

    // 在主线程调用引擎通道并等待结果
    public static final String invoke(QjsEngineService service, String method, Map args) {
        try {
            MethodChannel ch = service.channel;
            if (ch == null || !service.ready) {
                return "{\"success\":false,\"error\":\"engine not ready\"}";
            }
            // The reply starts as a "no result" error, so if the posted task releases the latch
            // without storing a value, that error is returned.
            BodyHolder reply = new BodyHolder();
            reply.value = "{\"success\":false,\"error\":\"no result\"}";
            CountDownLatch latch = new CountDownLatch(1);
            if (!service.mainHandler.post(new ChannelRunnable(ch, method, args, reply, latch))) {
                return "{\"success\":false,\"error\":\"main thread unreachable\"}";
            }
            // The latch must be released on the main thread. Called from the main thread itself,
            // the posted task cannot run until this wait ends, so the call blocks the full 120
            // seconds and then returns the timeout error.
            if (!latch.await(120L, TimeUnit.SECONDS)) {
                return "{\"success\":false,\"error\":\"engine response timeout (120s)\"}";
            }
            return (String) reply.value;
        } catch (Exception e) {
            Log.w("QjsEngine", "invoke " + method + " failed: " + e);
            String message = e.getMessage();
            // Double quotes in the message become single quotes to keep the JSON string valid; a
            // null message produces the text null, as in {"success":false,"error":"null"}.
            return "{\"success\":false,\"error\":\"" + (message != null ? message.replace("\"", "'") : null) + "\"}";
        }
    }

    public static final Object runOnMain(QjsEngineService service, ValueSupplier task) {
        try {
            // On the main thread the task runs directly; waiting on a latch there would block the
            // very thread that has to run the task.
            if (Objects.equals(Looper.myLooper(), Looper.getMainLooper())) {
                return task.get();
            }
            CountDownLatch latch = new CountDownLatch(1);
            BodyHolder result = new BodyHolder();
            BodyHolder failure = new BodyHolder();
            service.mainHandler.post(new MainThreadTask(result, task, failure, latch, 2));
            if (!latch.await(30L, TimeUnit.SECONDS)) {
                throw new IllegalStateException("main thread timeout (30s)");
            }
            Throwable error = (Throwable) failure.value;
            if (error != null) {
                // A failure recorded by the main-thread task is thrown again on the calling
                // thread; rethrow lets it pass as is, without wrapping, whether or not it is
                // checked.
                throw error;
            }
            return result.value;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.i("QjsEngine", "onCreate pid=" + android.os.Process.myPid());
    }

    @Override
    public final void onDestroy() {
        Log.i("QjsEngine", "onDestroy pid=" + android.os.Process.myPid());
        try {
            MethodChannel ch;
            if ((ch = channel) != null) {
                // The handler is removed before the engine is destroyed, and each step has its own
                // try so a failure in one does not skip the other or the field reset.
                ch.setMethodCallHandler(null);
            }
        } catch (final Throwable t) {
        }
        try {
            FlutterEngine e;
            if ((e = engine) != null) {
                e.destroy();
            }
        } catch (final Throwable t2) {
        }
        engine = null;
        channel = null;
        // Clearing ready makes any later invoke answer "engine not ready" instead of using the
        // destroyed channel.
        ready = false;
        super.onDestroy();
    }

    // 不包装地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unchanged; the
        // RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
