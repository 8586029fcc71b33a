package unnamed;

/**
 * The media data a load task brings in.
 */
public final class TaskOptions {
}
