/*
 * Tests QjsEngineService, which forwards binder calls to Dart over "com.talrevan/qjs_engine" in a
 * Flutter engine started at the qjsMain entrypoint. A binder caller blocks on an answer that is
 * produced on the main thread. Every such call therefore runs through off, on a separate thread,
 * while the test thread turns the main looper. Every call answers NOT_READY until Dart sends
 * "ready", and again after the service is destroyed.
 */
package com.talrevan.ds_player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.talrevan.ds_player.qjs.QjsEngineService;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import unnamed.FlutterEngine;
import unnamed.DartExecutor;
import unnamed.DartMessenger;

@RunWith(RobolectricTestRunner.class)
public class QjsEngineTest {
    static final String CH = "com.talrevan/qjs_engine";
    /**
     * The exact reply string for any call made while Dart is not ready.
     */
    static final String NOT_READY = "{\"success\":false,\"error\":\"engine not ready\"}";

    // Runs c on a thread of its own (as a binder client) while the main looper turns.
    static Object off(Callable<Object> c) throws Exception {
        FutureTask<Object> task = new FutureTask<>(c);
        new Thread(task).start();
        while (!task.isDone()) shadowOf(Looper.getMainLooper()).idle();
        try {
            return task.get();
        } catch (ExecutionException e) {
            // Rethrows the callable's own exception unwrapped, so asserts see its type and
            // identity, as assertSame does below.
            throw (Exception) e.getCause();
        }
    }

    static Object transact(IBinder binder, String method, Map<String, ?> args) throws Exception {
        return off(() -> {
            // Request layout: the method name as a string, then the arguments as a map. The reply
            // is read back as a single string.
            Parcel data = Parcel.obtain(), reply = Parcel.obtain();
            data.writeString(method);
            data.writeMap(args);
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            return reply.readString();
        });
    }

    @Test
    public void clientCallReachesDartOnceReady() throws Exception {
        QjsEngineService service = Robolectric.buildService(QjsEngineService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        Map<String, ?> args = java.util.Collections.singletonMap("code", "1+1");
        // Called before Dart has said ready, so the service answers without reaching Dart.
        assertEquals(NOT_READY, transact(binder, "eval", args));
        DartExecutor executor = service.engine.dartExecutor;
        assertEquals("qjsMain", executor.entrypoint.functionName);
        assertEquals("flutter_assets", executor.entrypoint.bundlePath);
        DartMessenger dart = executor.messenger;
        dart.setDartHandler(CH, (call, r) -> r.success("{\"r\":\"" + call.method + call.argument("code") + "\"}"));
        assertEquals(true, Reply.call(dart, CH, "ready", null).await().value);
        // "eval" followed by "1+1" shows that both the method name and the code argument reach
        // Dart.
        assertEquals("{\"r\":\"eval1+1\"}", transact(binder, "eval", args));
    }

    @Test
    public void errorsMainThreadAndDestroy() throws Exception {
        ServiceController<QjsEngineService> controller = Robolectric.buildService(QjsEngineService.class).create();
        QjsEngineService s = controller.get();
        FlutterEngine engine = QjsEngineService.ensureEngine(s);
        DartMessenger dart = engine.dartExecutor.messenger;
        Reply.call(dart, CH, "ready", null).await();
        dart.setDartHandler(CH, (call, r) -> {
            if (call.method.equals("fail")) r.error("E", "bad \"x\"", null);
            else if (call.method.equals("throw")) throw new IllegalStateException("oops \"y\"");
            else r.notImplemented();
        });
        // An error's message comes back inside failure JSON with its double quotes turned into
        // single quotes. An exception thrown by the handler is reported the same way.
        assertEquals("{\"success\":false,\"error\":\"bad 'x'\"}", off(() -> QjsEngineService.invoke(s, "fail", null)));
        assertEquals("{\"success\":false,\"error\":\"oops 'y'\"}", off(() -> QjsEngineService.invoke(s, "throw", null)));
        // notImplemented also gives a failure reply, but only its start is fixed here.
        assertTrue(((String) off(() -> QjsEngineService.invoke(s, "x", null))).startsWith("{\"success\":false,"));

        // runOnMain runs its block on the main looper and returns the block's value to the calling
        // thread.
        assertEquals(true, off(() -> QjsEngineService.runOnMain(s, () -> Looper.myLooper() == Looper.getMainLooper())));
        IllegalStateException boom = new IllegalStateException();
        try {
            off(() -> QjsEngineService.runOnMain(s, () -> {
                throw boom;
            }));
            fail();
        } catch (IllegalStateException e) {
            // Same instance, so runOnMain rethrows the block's exception without wrapping it.
            assertSame(boom, e);
        }

        controller.destroy();
        // Destroying the service destroys its engine and removes the channel handler. Afterwards
        // invoke answers NOT_READY at once, even on this thread without off.
        assertTrue(engine.destroyed);
        assertTrue(Reply.call(dart, CH, "ready", null).await().notImplemented);
        assertEquals(NOT_READY, QjsEngineService.invoke(s, "fail", null));
    }
}
