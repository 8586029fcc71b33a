/*
 * Reads a SEND intent's stream Uri through the typed getParcelableExtra overload, which exists
 * only from API 33.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

/** Intent reads of API 33 and up. */
public final class IntentCompat {

    // The shared stream of a SEND intent.
    public static Uri getStream(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }
}
