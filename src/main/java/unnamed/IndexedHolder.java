/*
 * Pairs an optional value with an int index; the one-argument constructor leaves the value null.
 */
package unnamed;

/**
 * A value tagged with the index of what it stands for.
 */
public final class IndexedHolder {
    public final Object value;
    public final int index;

    public IndexedHolder(int index) {
        this(null, index);
    }

    public IndexedHolder(Object value, int index) {
        this.value = value;
        this.index = index;
    }
}
