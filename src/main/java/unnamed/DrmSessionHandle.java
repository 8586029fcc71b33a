package unnamed;

/**
 * A session that decrypts protected media.
 */
public interface DrmSessionHandle {
}
