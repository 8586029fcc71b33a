/*
 * Handles calls that arrive from Dart on the engine channel. Only "ready" is understood: it marks
 * the QjsEngineService as ready and answers true. Every other method is reported as not
 * implemented.
 */
package unnamed;

import com.talrevan.ds_player.qjs.QjsEngineService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Platform side of com.talrevan/qjs_engine: the Dart side calls "ready" once its handler is set,
 * and from then on QjsEngineService.invoke passes calls to it.
 */
public final class QjsCallHandler implements MethodChannel.MethodCallHandler {
    public final QjsEngineService service;
    public final int kind;
    public final MethodChannel channel;

    public QjsCallHandler(QjsEngineService service, int kind, MethodChannel channel) {
        this.service = service;
        this.kind = kind;
        this.channel = channel;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("ready".equals(call.method)) {
            // The flag is set before answering, so the service may forward calls as soon as Dart
            // sees the reply.
            service.ready = true;
            result.success(true);
        } else {
            result.notImplemented();
        }
    }
}
