/*
 * Adapts a Flutter method-channel reply to a ResultCompleter. A success map's "mediaItem" entry is
 * converted to a media item, while an error or a not-implemented reply becomes an error carrying
 * an empty Bundle.
 */
package unnamed;

import android.os.Bundle;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class MediaItemResult implements MethodChannel.Result {
   public final ResultCompleter completer;

   public MediaItemResult(ResultCompleter completer) {
      this.completer = completer;
   }

   @Override
   public final void error(String code, String message, Object details) {
      this.completer.sendError(new Bundle());
   }

   @Override
   public final void notImplemented() {
      this.completer.sendError(new Bundle());
   }

   @Override
   public final void success(Object result) {
      // A missing "mediaItem" entry sends a null result rather than an error; a result that is not
      // a Map throws ClassCastException.
      Map map = (Map) ((Map) result).get("mediaItem");
      ResultCompleter completer = this.completer;
      if (map != null) {
         completer.sendResult(MediaItemMapper.toMediaItem(map));
      } else {
         completer.sendResult(null);
      }
   }
}
