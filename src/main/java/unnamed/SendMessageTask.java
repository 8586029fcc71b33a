/*
 * A Runnable whose three untyped slots mean different things per kind. For kind 3 they hold the
 * body holder, the Result and the status holder. For any other kind they hold the messenger, the
 * file name and the source.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Messages posted to Flutter, chosen by kind. 3 answers a fetchImage Result with the body bytes, or
 * with the status as the error code. 5 tells the Dart side on com.talrevan/py_plugin that a file
 * was imported.
 */
public final class SendMessageTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public SendMessageTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Only kind 3 is tested; every other kind, not just 5, takes the imported-message branch.
        if (this.kind == 3) {
            BodyHolder body = (BodyHolder) this.first;
            MethodChannel.Result result = (MethodChannel.Result) this.second;
            // The casts fix the slot order; slots passed in another order throw ClassCastException
            // here.
            StatusHolder status = (StatusHolder) this.third;
            // -1 failed, -2 cancelled, anything else is the HTTP code.
            if (body.value != null) {
                // A non-null body is sent as success even if the status holds a code.
                result.success(body.value);
            } else {
                // With no body the status becomes the error code string: a 404 gives "404" and a
                // cancel gives "-2".
                result.error(String.valueOf(status.value), null, null);
            }
        } else {
            // The source is the subscription url, or the type key of an imported file.
            Map<String, Object> args = new LinkedHashMap<>();
            // The LinkedHashMap keeps fileName ahead of source in the arguments.
            args.put("fileName", this.second);
            args.put("source", this.third);
            new MethodChannel((DartMessenger) this.first, "com.talrevan/py_plugin").invokeMethod("imported", args);
        }
    }
}
