/*
 * A pair with final fields, which MapUtils.mapOfPairs puts into its map in argument order.
 */
package unnamed;

/** A key and its value, as MapUtils.mapOfPairs takes them. */
public final class KeyValuePair<A, B> {
    public final A first;
    public final B second;

    public KeyValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
