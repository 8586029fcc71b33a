// Stand-in for the Flutter engine's DartMessenger: one per engine, in process.
// The platform side registers channel handlers and invokes the Dart side; the Dart side, which
// is not here (tests play it), registers its handlers and calls platform channels.
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DartMessenger implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new ConcurrentHashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    @Override
    public void invokeDart(String channel, MethodCall call, MethodChannel.Result result) {
        deliver(dartHandlers.get(channel), call, result);
    }

    // The Dart side registers (or, with null, drops) its handler of a channel.
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    // The Dart side calls a platform channel.
    public void callPlatform(String channel, String method, Object arguments, MethodChannel.Result result) {
        deliver(platformHandlers.get(channel), new MethodCall(method, arguments), result);
    }

    // The channels that have a platform handler.
    public java.util.Set<String> platformChannels() {
        return new java.util.TreeSet<>(platformHandlers.keySet());
    }

    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result result) {
        MethodChannel.Result reply = result != null ? result : new MethodChannel.Result() {
            public void success(Object r) {}
            public void error(String code, String message, Object details) {}
            public void notImplemented() {}
        };
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }
}
