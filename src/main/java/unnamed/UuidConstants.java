/*
 * Holds one shared UUID constant, built once when the class loads.
 */
package unnamed;

import java.util.UUID;

public final class UuidConstants {
    public static final UUID NIL_UUID = new UUID(0L, 0L);
}
