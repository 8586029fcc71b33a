/*
 * Subclasses say whether they can be cancelled, and receive the cause when they are.
 */
package unnamed;

/**
 * Something a job runs when it is cancelled.
 */
public abstract class CancellableBase {
    public abstract boolean isCancellable();

    public abstract void cancel(Throwable cause);
}
