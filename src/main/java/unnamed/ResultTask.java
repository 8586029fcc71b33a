/*
 * Runs a Callable on the calling worker thread, then posts its result or failure to
 * ImportState.mainHandler, so the Flutter Result is answered on the main thread.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.Callable;

/** Runs a plug-in transaction on the executor and answers its Result on the main thread. */
public final class ResultTask implements Runnable {
    public final Callable<?> task;
    public final int kind;
    public final MethodChannel.Result result;

    public ResultTask(Callable<?> task, int kind, MethodChannel.Result result) {
        this.task = task;
        this.kind = kind;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            Object reply = task.call();
            ImportState.mainHandler.post(() -> result.success(reply));
        } catch (Exception e) {
            // Any exception becomes error code PY_CALL_FAILED with the exception's message and no
            // details.
            ImportState.mainHandler.post(() -> result.error("PY_CALL_FAILED", e.getMessage(), null));
        }
    }
}
