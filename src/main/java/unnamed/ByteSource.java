package unnamed;

/**
 * A source that data is read from.
 */
public interface ByteSource {
}
