/*
 * Each value arrives together with the continuation that a suspended call resumes through.
 */
package unnamed;

/**
 * Takes the values of a stream one at a time.
 */
public interface ValueCollector {
    Object acceptValue(Object value, SuspendContinuation continuation);
}
