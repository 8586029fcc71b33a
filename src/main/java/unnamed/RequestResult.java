package unnamed;

/**
 * What a DRM key or provisioning request gives back.
 */
public class RequestResult {
}
