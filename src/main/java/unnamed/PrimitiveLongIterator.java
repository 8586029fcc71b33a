/*
 * Callers advance with next and stop once it returns false.
 */
package unnamed;

public interface PrimitiveLongIterator {
    /**
     * Moves to the next element; false when there is none.
     */
    boolean next();
}
