/*
 * Returns a list's final element, throwing NoSuchElementException instead of an index error when
 * the list is empty.
 */
package unnamed;

import java.util.List;
import java.util.NoSuchElementException;

/** List helpers. */
public final class ListHelpers {

    public static <T> T last(List<T> list) {
        if (list.isEmpty()) throw new NoSuchElementException("List is empty.");
        return list.get(list.size() - 1);
    }
}
