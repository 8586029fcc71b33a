package unnamed;

/**
 * Decryption settings of a DRM session.
 */
public class CryptoSettings {
}
