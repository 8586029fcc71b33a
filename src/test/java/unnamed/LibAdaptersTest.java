/*
 * Checks small adapters between Flutter method-channel traffic and platform objects. Media results
 * become MediaBrowser items, a MethodCall is read as a request with named arguments, and a dynamic
 * proxy exposes a feature-flag holder through a boundary interface. Each adapter passes its answer
 * to a ResultCompleter, a Reply or its delegate, and the test reads it back from there.
 */
package unnamed;

import static org.junit.Assert.*;

import android.media.browse.MediaBrowser;

import com.talrevan.ds_player.Reply;

import io.flutter.plugin.common.MethodCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.support_lib_boundary.FeatureFlagHolderBoundaryInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibAdaptersTest {
    @Test
    public void mediaResultsMapToMediaItems() {
        // MediaItemResult turns one "mediaItem" map into a MediaItem and completes the
        // ResultCompleter with it.
        ResultCompleter single = new ResultCompleter();
        new MediaItemResult(single).success(Map.of("mediaItem", Map.of("id", "a", "title", "A", "playable", true)));
        MediaBrowser.MediaItem item = (MediaBrowser.MediaItem) single.result;
        assertEquals("a", item.getMediaId());
        assertEquals("A", item.getDescription().getTitle());
        assertTrue(item.isPlayable());
        ResultCompleter missing = new ResultCompleter();
        // With no "mediaItem" key the result is still sent, but as null.
        new MediaItemResult(missing).success(Map.of());
        assertTrue(missing.sent);
        assertNull(missing.result);

        ResultCompleter children = new ResultCompleter();
        // MediaResultCallback turns each map in "mediaItems" into one item, keeping list order.
        new MediaResultCallback(children).success(Map.of("mediaItems", List.of(Map.of("id", "b"), Map.of("id", "c"))));
        List<MediaBrowser.MediaItem> items = (List) children.result;
        assertEquals(2, items.size());
        assertEquals("c", items.get(1).getMediaId());
        // An item given only an id comes back browsable.
        assertTrue(items.get(0).isBrowsable());

        ResultCompleter[] failed = {new ResultCompleter(), new ResultCompleter(), new ResultCompleter(), new ResultCompleter()};
        new MediaItemResult(failed[0]).error("E", "m", null);
        new MediaItemResult(failed[1]).notImplemented();
        new MediaResultCallback(failed[2]).error("E", "m", null);
        new MediaResultCallback(failed[3]).notImplemented();
        // For either adapter, both error and notImplemented end up as an error on the completer.
        for (ResultCompleter c : failed) assertNotNull(c.error);
    }

    @Test
    public void methodCallRequestReadsItsCall() {
        Map<String, Object> args = new HashMap<>();
        args.put("sql", "SELECT 1");
        // The key is present with a null value, and hasTransactionId still reports true, so it
        // checks for the key rather than the value.
        args.put("transactionId", null);
        Reply reply = new Reply();
        MethodCallRequest request = new MethodCallRequest(new MethodCall("query", args), reply);
        assertEquals("query", request.getMethodName());
        assertEquals("SELECT 1", request.getArgument("sql"));
        assertNull(request.getArgument("other"));
        assertTrue(request.hasTransactionId());
        assertFalse(new MethodCallRequest(new MethodCall("query", Map.of()), reply).hasTransactionId());
        // getResult returns the same object each time, and that object forwards to the Reply
        // passed in.
        assertSame(request.getResult(), request.getResult());
        request.getResult().success(7);
        assertEquals(7, reply.value);
    }

    @Test
    public void featureFlagProxyForwardsToDelegate() {
        // TypedHolder(0) is the delegate behind the proxy; its supportedFeatures array is what the
        // proxy must return.
        TypedHolder client = new TypedHolder(0);
        FeatureFlagProxyHandler handler = new FeatureFlagProxyHandler(client);
        FeatureFlagHolderBoundaryInterface proxy = (FeatureFlagHolderBoundaryInterface)
                RenderProcessClient.castToBoundary(FeatureFlagHolderBoundaryInterface.class, handler);
        assertArrayEquals(TypedHolder.supportedFeatures, proxy.getSupportedFeatures());
        // The handler compares equal to its delegate and has the same hash.
        assertEquals(handler, client);
        assertEquals(client.hashCode(), handler.hashCode());

        FeatureFlagHolderBoundaryInterface failing = () -> {
            throw new IllegalStateException("gone");
        };
        FeatureFlagHolderBoundaryInterface failingProxy = (FeatureFlagHolderBoundaryInterface)
                RenderProcessClient.castToBoundary(FeatureFlagHolderBoundaryInterface.class, new FeatureFlagProxyHandler(failing));
        // An exception from the delegate reaches the caller with the same type and message, not
        // wrapped.
        assertEquals("gone", assertThrows(IllegalStateException.class, failingProxy::getSupportedFeatures).getMessage());
    }
}
