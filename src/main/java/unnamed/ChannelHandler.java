/*
 * Builds the handler map from HandlerFactory lazily under this object's lock, so concurrent first
 * calls create and register the handlers only once.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/** The activity's channel handlers, made and registered once, on first use. */
public final class ChannelHandler {
    private final HandlerFactory factory;
    private Map<String, MethodChannel.MethodCallHandler> value;

    public ChannelHandler(HandlerFactory factory) {
        this.factory = factory;
    }

    public synchronized Map<String, MethodChannel.MethodCallHandler> getValue() {
        // If invoke throws, value stays null and the next call tries again.
        if (value == null) {
            value = factory.invoke();
        }
        return value;
    }
}
