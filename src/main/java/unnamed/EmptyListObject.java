package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * The shared empty, read-only list.
 */
public final class EmptyListObject extends AbstractList<Object> implements RandomAccess, Serializable {
    public static final EmptyListObject INSTANCE = new EmptyListObject();

    private EmptyListObject() {
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }
}
