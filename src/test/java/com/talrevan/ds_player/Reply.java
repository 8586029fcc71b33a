/*
 * A call is sent through DartMessenger.callPlatform, and whichever of the three Result methods
 * runs records its data and opens the latch. Only one answer is expected. await polls for it while
 * turning the main looper, because answers posted there arrive only when it is idled.
 */
package com.talrevan.ds_player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.CountDownLatch;

import unnamed.DartMessenger;

/** Plays the Dart side's end of one call: keeps the answer, and waits for it on the main looper. */
public final class Reply implements MethodChannel.Result {
    public Object value;
    public String code;
    public String message;
    public boolean notImplemented;
    /**
     * Released by the first answer; await only checks whether it has reached zero.
     */
    public final CountDownLatch done = new CountDownLatch(1);

    public static Reply call(DartMessenger messenger, String channel, String method, Object args) {
        Reply reply = new Reply();
        messenger.callPlatform(channel, method, args, reply);
        return reply;
    }

    public Reply await() {
        // Ten-second limit, polled every 5 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (done.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle, so work posted alongside the answer has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        if (done.getCount() > 0) throw new AssertionError("no answer");
        return this;
    }

    @Override
    public void success(Object result) {
        value = result;
        done.countDown();
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        code = errorCode;
        message = errorMessage;
        // Error details share the value field with success results.
        value = errorDetails;
        done.countDown();
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
        done.countDown();
    }
}
