/*
 * With accessOrder true, each get moves its entry to the end, giving least-recently-used order;
 * with false, insertion order is kept.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * A LinkedHashMap in insertion or access order; kind tells which owner made it.
 */
public final class CapacityMap extends LinkedHashMap {
    public final int kind;

    public CapacityMap(int initialCapacity, float loadFactor, boolean accessOrder, int kind) {
        super(initialCapacity, loadFactor, accessOrder);
        this.kind = kind;
    }
}
