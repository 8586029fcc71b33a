/*
 * Adapts a Flutter MethodChannel.Result to OperationResult, passing success and error through
 * unchanged, so code written against OperationResult answers the channel call directly.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

/**
 * Sends an operation's answer to the channel call it came from.
 */
public final class ResultForwarder implements OperationResult {
    public final MethodChannel.Result result;

    public ResultForwarder(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void success(Object value) {
        result.success(value);
    }

    @Override
    public void error(String code, String message, Object details) {
        result.error(code, message, details);
    }
}
