/*
 * Declares a store of range segments keyed by long values, with lookup, insertion, removal and
 * clearing.
 */
package unnamed;

public interface RangeStore {

    void removeAt(long key);

    void clear();

    long indexOf(long key);

    long sizeOf(long key);

    RangeSegment getEntry(long key);

    boolean insertAt(RangeEntry rangeStoreEntry, long key);
}
