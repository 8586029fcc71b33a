/*
 * Wraps a ResumeCallback as a cancellation handler that always reports itself cancellable.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class CancellableOnce extends CancellableBase {
    public static final AtomicIntegerFieldUpdater invokedUpdater = AtomicIntegerFieldUpdater.newUpdater(CancellableOnce.class, "invoked");
    private volatile int invoked;
    public final ResumeCallback handler;

    public CancellableOnce(ResumeCallback resumeCallback) {
        this.handler = resumeCallback;
    }

    @Override
    public final boolean isCancellable() {
        return true;
    }

    // Runs the handler at most once
    @Override
    public final void cancel(Throwable th) {
        // Only the caller whose compare-and-set moves invoked from 0 to 1 runs the handler, so
        // later or racing calls do nothing, whatever Throwable they carry.
        if (invokedUpdater.compareAndSet(this, 0, 1)) {
            this.handler.invoke(th);
        }
    }
}
