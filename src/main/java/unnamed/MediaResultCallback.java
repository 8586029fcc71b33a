/*
 * Adapts a Flutter MethodChannel reply into a ResultCompleter: a successful reply becomes a list
 * of media items, and an error or a missing handler becomes an error result.
 */
package unnamed;

import android.os.Bundle;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MediaResultCallback implements MethodChannel.Result {
    public final ResultCompleter mediaResult;

    public MediaResultCallback(ResultCompleter mediaResult) {
        this.mediaResult = mediaResult;
    }

    @Override
    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        Bundle bundle = new Bundle();
        // Both failure paths send an empty Bundle, so the code, message and details are dropped.
        this.mediaResult.sendError(bundle);
    }

    @Override
    public final void notImplemented() {
        Bundle bundle = new Bundle();
        this.mediaResult.sendError(bundle);
    }

    @Override
    public final void success(Object obj) {
        // Expects a Map whose mediaItems entry is a list of maps, and each map is converted by
        // MediaItemMapper in order.
        List list = (List) ((Map) obj).get("mediaItems");
        ArrayList arrayList = new ArrayList<>();
        for (Map map : (List<Map>) list) {
            arrayList.add(MediaItemMapper.toMediaItem(map));
        }
        this.mediaResult.sendResult(arrayList);
    }
}
