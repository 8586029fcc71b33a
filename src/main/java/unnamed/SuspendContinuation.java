package unnamed;

/**
 * Where a suspended call resumes.
 */
public interface SuspendContinuation {
}
