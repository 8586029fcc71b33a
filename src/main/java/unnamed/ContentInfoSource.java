/*
 * Gives access to content being inserted: the platform ContentInfo together with its clip, source
 * and flags.
 */
package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * Content being inserted: its clip, where it comes from and its flags.
 */
public interface ContentInfoSource {
    ContentInfo getContentInfo();

    int getSource();

    ClipData getClip();

    int getFlags();
}
