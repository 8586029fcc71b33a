/*
 * Wraps the picture-in-picture APIs added in API 26. ensurePipApi throws on older devices, so
 * calling it first guards newPipParamsBuilder and enterPictureInPicture, which would otherwise
 * reach classes and methods missing there.
 */
package unnamed;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.os.Build;

/**
 * Picture-in-picture calls (API 26 and up).
 */
public final class PipCompat {

    private PipCompat() {
    }

    public static void ensurePipApi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new IllegalStateException("picture-in-picture needs API 26");
        }
    }

    public static void enterPictureInPicture(Activity activity, PictureInPictureParams params) {
        activity.enterPictureInPictureMode(params);
    }

    public static PictureInPictureParams.Builder newPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
