/*
 * Declares one method that returns the provider's version.
 */
package unnamed;

/**
 * Hands out DRM sessions.
 */
public interface DrmSessionProvider {
    int getVersion();
}
