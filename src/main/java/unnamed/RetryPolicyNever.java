/*
 * A retry policy that declines to retry after any failure.
 */
package unnamed;

public final class RetryPolicyNever extends RetryPolicy {
    @Override
    public final boolean shouldRetry(Throwable th) {
        return false;
    }
}
