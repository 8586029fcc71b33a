/*
 * Builds insertion-ordered maps from KeyValuePair varargs, presizing the LinkedHashMap with
 * mapCapacity so the entries fit under the default 0.75 load factor.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Map helpers. */
public final class MapUtils {

    // An insertion-ordered map of the pairs; a later pair replaces an earlier one of the same key.
    @SafeVarargs
    public static <K, V> Map<K, V> mapOfPairs(KeyValuePair<? extends K, ? extends V>... pairs) {
        LinkedHashMap<K, V> map = new LinkedHashMap<>(mapCapacity(pairs.length));
        for (KeyValuePair<? extends K, ? extends V> pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    // A hash capacity that holds expectedSize entries without rehashing.
    public static int mapCapacity(int expectedSize) {
        // Tiny sizes get one spare slot: 0 gives 1, 2 gives 3.
        if (expectedSize < 3) return expectedSize + 1;
        // Dividing by the load factor keeps the count under the resize threshold: 12 entries give
        // 12 / 0.75 + 1 = 17.
        if (expectedSize < (1 << 30)) return (int) (expectedSize / 0.75f + 1.0f);
        // From 2^30 on the capacity is capped at the largest int, since the division can pass int
        // range.
        return Integer.MAX_VALUE;
    }
}
