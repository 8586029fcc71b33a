package unnamed;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/**
 * The shared empty, read-only map.
 */
public final class EmptyMapObject extends AbstractMap<Object, Object> implements Serializable {
    public static final EmptyMapObject INSTANCE = new EmptyMapObject();

    private EmptyMapObject() {
    }

    @Override
    public Set<Entry<Object, Object>> entrySet() {
        return Collections.emptySet();
    }
}
