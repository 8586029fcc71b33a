/*
 * Shared by reference, so a task can set value and a later SendMessageTask read it.
 */
package unnamed;

/** A mutable int shared between a task and its caller. */
public final class StatusHolder {
    public int value;
}
