/*
 * Carries a pending method-channel Result together with a uri, so the answer can be posted as a
 * Runnable and sent later. run answers with the uri's string form, or with null when uri is null,
 * and sends nothing when result itself is null.
 */
package unnamed;

import android.net.Uri;

import io.flutter.plugin.common.MethodChannel;

/** Answers a picker's Result with the picked uri (kind 0 tree, 1 document), or null when cancelled. */
public final class UriResultTask implements Runnable {
    public final MethodChannel.Result result;
    public final Uri uri;
    public final int kind;

    public UriResultTask(MethodChannel.Result result, Uri uri, int kind) {
        this.result = result;
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (result != null) {
            result.success(uri != null ? uri.toString() : null);
        }
    }
}
