/*
 * Bundles two static helpers with an arc hook that subclasses can override.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes and clamps for the callers' try blocks; instances are corner treatments whose arc draws
 * nothing unless a subclass (ArcShape) says how.
 */
public class CloseableUtils {
    public CloseableUtils() {
    }

    /**
     * Closes the resource. A failure while closing is added to the one already thrown, if any, so
     * the original failure is the one that propagates.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        // A null resource is skipped, so a caller can pass one that was never opened.
        if (closeable == null) {
            return;
        }
        // With no earlier failure, a close error is thrown to the caller as usual.
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }

    /**
     * Checks min first: clamp(12, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }

    /**
     * Empty here; subclasses add their arc to path.
     */
    public void applyArc(EdgePath path, float fraction, float size) {
    }
}
