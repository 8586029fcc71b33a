/*
 * Turns a map into a MediaBrowser.MediaItem: its "id" and "title" entries fill a MediaDescription,
 * and the "playable" entry picks the flag.
 */
package unnamed;

import android.media.MediaDescription;
import android.media.browse.MediaBrowser;

import java.util.Map;

public final class MediaItemMapper {
    /**
     * Makes a media item from its map: "id", "title", and "playable" (true: playable, else
     * browsable).
     */
    public static Object toMediaItem(Map map) {
        MediaDescription description = new MediaDescription.Builder()
                .setMediaId((String) map.get("id"))
                .setTitle((CharSequence) map.get("title"))
                .build();
        // Only a Boolean true counts; a missing, null or non-Boolean value makes the item
        // browsable.
        boolean playable = Boolean.TRUE.equals(map.get("playable"));
        return new MediaBrowser.MediaItem(description, playable ? MediaBrowser.MediaItem.FLAG_PLAYABLE : MediaBrowser.MediaItem.FLAG_BROWSABLE);
    }
}
