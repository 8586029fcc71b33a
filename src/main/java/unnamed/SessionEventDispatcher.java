package unnamed;

/**
 * Tells listeners of DRM session events.
 */
public class SessionEventDispatcher {
}
