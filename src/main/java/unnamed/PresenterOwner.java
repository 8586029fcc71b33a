/*
 * delegate is final and typed Object, so any listener type can be held.
 */
package unnamed;

/**
 * Owns the child sources; delegate is the listener their load events go to.
 */
public final class PresenterOwner {
    public final Object delegate;

    public PresenterOwner(Object delegate) {
        this.delegate = delegate;
    }
}
