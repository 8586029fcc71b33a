/*
 * A Runnable that reports an exception through a MethodChannel Result, with code SAF_FAILED and
 * the exception's message.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

/** Answers a picker's Result with the failure, as the pickers' own errors do. */
public final class ErrorResultTask implements Runnable {
    public final MethodChannel.Result result;
    public final Exception error;
    public final int kind;

    public ErrorResultTask(MethodChannel.Result result, Exception error, int kind) {
        this.result = result;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        // With no Result there is no one to answer, so run does nothing.
        if (result != null) {
            result.error("SAF_FAILED", error.getMessage(), null);
        }
    }
}
