/*
 * Holds a final reference to the PresenterOwner whose delegate receives the events.
 */
package unnamed;

/**
 * Forwards the load events of one child source to the listener of the owner that holds it.
 */
public final class PresenterHolder {
    public final PresenterOwner owner;

    public PresenterHolder(PresenterOwner owner) {
        this.owner = owner;
    }
}
