/*
 * Being Serializable, a failure fits the same slot as a downloaded payload.
 */
package unnamed;

import java.io.Serializable;

/** A failed outcome, passed where a value would be; ResultUtils.exceptionOrNull tells them apart. */
public final class ErrorResult implements Serializable {
    public final Throwable exception;

    public ErrorResult(Throwable exception) {
        this.exception = exception;
    }
}
