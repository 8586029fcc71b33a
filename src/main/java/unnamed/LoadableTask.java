package unnamed;

/**
 * Work that a loader runs.
 */
public interface LoadableTask {
}
