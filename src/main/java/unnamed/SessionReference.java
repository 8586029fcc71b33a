/*
 * EMPTY is one shared instance, so it can be compared by reference.
 */
package unnamed;

/**
 * A reference to an acquired session; EMPTY holds none.
 */
public class SessionReference {
    public static final SessionReference EMPTY = new SessionReference();
}
