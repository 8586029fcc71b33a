/*
 * The default adds nothing, so implementers override it only when they carry metadata.
 */
package unnamed;

/**
 * A metadata entry; it may add what it knows to the media metadata being built.
 */
public interface MetadataSink {
    default void populateMediaMetadata(MediaMetadataBuilder builder) {
    }
}
