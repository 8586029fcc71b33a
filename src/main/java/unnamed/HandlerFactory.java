/*
 * Builds a name-to-handler map with one ActivityMethodHandler per CHANNELS entry, using its index
 * as the channel id, plus a PyPluginCallHandler for the plug-in channel. It then binds each
 * handler to a new MethodChannel on the engine's messenger.
 */
package unnamed;

import com.talrevan.ds_player.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes the activity's channel handlers (kind 0) and registers each on its channel of the engine's
 * messenger. ChannelHandler runs it once, when the engine is there.
 */
public final class HandlerFactory {
    // ActivityMethodHandler channel ids 0 to 4; 5 takes the default branch
    public static final String[] CHANNELS = {
        "com.talrevan/background_play", "com.talrevan/service_host", "com.talrevan/pip",
        "com.talrevan/overlay", "com.talrevan/image_loader", "com.talrevan/plugins"
    };

    public final int kind;
    public final MainActivity activity;

    public HandlerFactory(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public Map<String, MethodChannel.MethodCallHandler> invoke() {
        // Insertion order keeps registration in CHANNELS order, with the plug-in channel last.
        Map<String, MethodChannel.MethodCallHandler> handlers = new LinkedHashMap<>();
        for (int i = 0; i < CHANNELS.length; i++) {
            // The index becomes the id; for example CHANNELS[2] gets id 2.
            handlers.put(CHANNELS[i], new ActivityMethodHandler(activity, i));
        }
        // Added after the loop, so this handler would replace one of the same name from CHANNELS.
        handlers.put("com.talrevan/py_plugin", new PyPluginCallHandler(activity, 1));
        DartMessenger messenger = activity.flutterEngine.dartExecutor.messenger;
        for (Map.Entry<String, MethodChannel.MethodCallHandler> entry : handlers.entrySet()) {
            // Setting a handler on a channel name replaces any earlier one there, so running this
            // twice re-binds every channel to new handler objects.
            new MethodChannel(messenger, entry.getKey()).setMethodCallHandler(entry.getValue());
        }
        return handlers;
    }
}
