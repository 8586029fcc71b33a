/*
 * Answers a Flutter Result with null, the value that signals a cancelled pick; a null Result is
 * skipped.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

/** Answers a Result with null: the picker was cancelled. */
public final class ReplyTask implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;

    public ReplyTask(int kind, MethodChannel.Result result) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public void run() {
        if (result != null) {
            result.success(null);
        }
    }
}
