/*
 * An unmodifiable list over a copy of the given processors: AbstractList rejects add and set, and
 * the clone keeps later changes to the caller's array out.
 */
package unnamed;

import java.util.AbstractList;

/**
 * A fixed list of processors.
 */
public final class ProcessorList extends AbstractList<Object> {
    private final Object[] items;

    public ProcessorList(Object... items) {
        this.items = items.clone();
    }

    @Override
    public int size() {
        return items.length;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }
}
