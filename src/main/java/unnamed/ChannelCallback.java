/*
 * Turns each of the three MethodChannel outcomes into a JSON string in the shared BodyHolder, then
 * counts the latch down. A thread waiting on the latch therefore wakes to find the answer already
 * stored.
 */
package unnamed;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;

/**
 * The Result of one QuickJS engine call: the Dart side's answer becomes a JSON string in the
 * holder, and the waiting thread is released.
 */
public final class ChannelCallback implements MethodChannel.Result {
    public final BodyHolder holder;
    public final CountDownLatch latch;
    public final String method;

    public ChannelCallback(BodyHolder holder, CountDownLatch latch, String method) {
        this.holder = holder;
        this.latch = latch;
        this.method = method;
    }

    @Override
    public void success(Object result) {
        // A String is the Dart side's JSON already; maps and lists are written as JSON.
        holder.value = String.valueOf(JSONObject.wrap(result));
        // The value is stored before countDown, and the latch's happens-before rule lets the
        // waiter read it without further locking.
        latch.countDown();
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        Log.w("QjsEngine", "invokeMethod(" + method + ") error: " + errorCode + " " + errorMessage);
        // Example: code "E1" with a null message gives {"success":false,"error":"E1"}; if both are
        // null, the error is the string "null". Double quotes in the message become single quotes.
        String message = errorMessage != null ? errorMessage : errorCode;
        holder.value = "{\"success\":false,\"error\":" + JSONObject.quote(message != null ? message.replace("\"", "'") : "null") + "}";
        latch.countDown();
    }

    @Override
    public void notImplemented() {
        // Names the method, so the caller can see which call had no handler.
        holder.value = "{\"success\":false,\"error\":\"not implemented: " + method + "\"}";
        latch.countDown();
    }
}
