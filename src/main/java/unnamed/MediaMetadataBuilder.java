/*
 * Holds the metadata fields that MetadataSink entries may fill; here only a title.
 */
package unnamed;

public class MediaMetadataBuilder {
    public CharSequence title;
}
