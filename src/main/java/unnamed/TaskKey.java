package unnamed;

/**
 * Identifies the media period a load belongs to.
 */
public final class TaskKey {
}
