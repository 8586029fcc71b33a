/*
 * Keeps the wrapped ByteSource in a final field, set once at construction.
 */
package unnamed;

/**
 * A source wrapped for one request; reads go to the wrapped source.
 */
public final class TrackedByteSource implements ByteSource {
    public final ByteSource source;

    public TrackedByteSource(ByteSource source) {
        this.source = source;
    }
}
