/*
 * A single callback taking a window index, period key, parameters, options and retry count.
 */
package unnamed;

/**
 * Receives load events of a media source.
 */
public interface Dispatcher {
    void dispatch(int windowIndex, TaskKey periodKey, TaskParams params, TaskOptions options, int retryCount);
}
