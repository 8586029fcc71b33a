/*
 * Immutable value that carries a single presentation timestamp in microseconds. Equality, hashing
 * and the text form all depend only on that field.
 */
package unnamed;

public final class ThumbnailMetadata implements MetadataSink {
    public final long presentationTimeUs;

    public ThumbnailMetadata(long presentationTimeUs) {
        this.presentationTimeUs = presentationTimeUs;

    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so an instance of any other class is never equal, even if it
        // holds the same timestamp.
        if (obj == null || ThumbnailMetadata.class != obj.getClass()) {
            return false;
        }
        ThumbnailMetadata other = (ThumbnailMetadata) obj;
        if (presentationTimeUs == other.presentationTimeUs) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // A constant plus Long.hashCode of the timestamp, so equal timestamps always hash the
        // same, as equals requires.
        return 527 + Long.hashCode(presentationTimeUs);
    }

    /**
     * Produces text such as "ThumbnailMetadata: presentationTimeUs=1500".
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ThumbnailMetadata: presentationTimeUs=");
        stringBuilder.append(presentationTimeUs);
        return stringBuilder.toString();
    }
}
