/*
 * Pairs a kind number, which tells the callbacks apart, with the TypedHolder that created it.
 */
package unnamed;

/**
 * A callback bound to the holder that made it.
 */
public final class BoundCallback {
    public final int kind;
    public final TypedHolder owner;

    public BoundCallback(int kind, TypedHolder owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
