/*
 * Declares a builder for ContentPayload that takes the content's flags, source, HTML flags, extras
 * and link URI before build is called.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public interface ContentInfoBuilder {
    ContentPayload build();

    void setFlagsCompat(int flags);

    void setSourceCompat(int source);

    void setHtmlFlags(int flags);

    void setExtras(Bundle extras);

    void setLinkUri(Uri uri);
}
