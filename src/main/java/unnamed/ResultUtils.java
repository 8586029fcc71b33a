/*
 * An ErrorResult yields its stored exception; any other object, null included, yields null.
 */
package unnamed;

/** Reads outcomes that are either a value or an ErrorResult. */
public final class ResultUtils {

    // The failure of an outcome, or null when it holds a value.
    public static Throwable exceptionOrNull(Object outcome) {
        return outcome instanceof ErrorResult ? ((ErrorResult) outcome).exception : null;
    }
}
