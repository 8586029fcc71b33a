/*
 * Posts a stored grant decision back to a Flutter Result as a Boolean.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

/** Answers the parked storage permission request (code 28673) with the grant. */
public final class PermissionResultTask implements Runnable {
    public final MethodChannel.Result result;
    public final boolean granted;
    public final int kind;

    public PermissionResultTask(MethodChannel.Result result, boolean granted, int kind) {
        this.result = result;
        this.granted = granted;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A null result is skipped instead of being dereferenced, so nothing is answered.
        if (result != null) {
            result.success(granted);
        }
    }
}
