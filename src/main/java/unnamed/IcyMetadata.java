/*
 * Holds the raw bytes of an ICY metadata block along with the title and url taken from it, and
 * copies the title into a media metadata builder.
 */
package unnamed;

import java.util.Arrays;

public final class IcyMetadata implements MetadataSink {
   public final byte[] rawMetadata;
   public final String title;
   public final String url;

   public IcyMetadata(byte[] rawMetadata, String title, String url) {
      this.rawMetadata = rawMetadata;
      this.title = title;
      this.url = url;
   }

   @Override
   public final void populateMediaMetadata(MediaMetadataBuilder builder) {
      // A null title leaves whatever title the builder already has untouched.
      String title = this.title;
      if (title != null) {
         builder.title = title;
      }

   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other == null || IcyMetadata.class != other.getClass()) {
         return false;
      } else {
         IcyMetadata that = (IcyMetadata) other;
         // Equality and the hash depend only on rawMetadata, so two instances with equal bytes but
         // a different title or url compare equal.
         return Arrays.equals(this.rawMetadata, that.rawMetadata);
      }
   }

   @Override
   public final int hashCode() {
      return Arrays.hashCode(this.rawMetadata);
   }

   @Override
   public final String toString() {
      // A null rawMetadata makes this throw NullPointerException.
      int length = this.rawMetadata.length;
      return "ICY: title=\"" + this.title + "\", url=\"" + this.url + "\", rawMetadata.length=\"" + length + "\"";
   }
}
