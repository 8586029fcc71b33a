/*
 * Carries one ValueSupplier call from a waiting thread to the main thread. The caller posts this
 * Runnable and waits on the latch. run stores either the supplied value in result or the thrown
 * Throwable in failure, and afterwards the caller reads the matching holder.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * Runs a ValueSupplier on the main thread for QjsEngineService.runOnMain: the value or the
 * failure goes into its holder, then the waiting thread is released.
 */
public final class MainThreadTask implements Runnable {
    public final BodyHolder result;
    public final ValueSupplier task;
    public final BodyHolder failure;
    public final CountDownLatch latch;
    public final int kind;

    public MainThreadTask(BodyHolder result, ValueSupplier task, BodyHolder failure, CountDownLatch latch, int kind) {
        this.result = result;
        this.task = task;
        this.failure = failure;
        this.latch = latch;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            result.value = task.get();
        } catch (Throwable t) {
            failure.value = t;
        } finally {
            // Counting down in finally releases the waiter even when the supplier throws. Both
            // holder writes come before countDown, so a thread that returns from await sees them.
            latch.countDown();
        }
    }
}
