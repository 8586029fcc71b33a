package unnamed;

/**
 * The failure a DRM session is left in.
 */
public class SessionError extends Exception {
}
