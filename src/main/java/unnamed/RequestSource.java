package unnamed;

/**
 * Where a DRM key or provisioning request goes.
 */
public class RequestSource {
}
