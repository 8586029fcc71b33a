/*
 * Adapts a Flutter MethodCall and its MethodChannel.Result to a request: the method name and
 * arguments are read straight from the call. The result is wrapped once, at construction, in a
 * ResultForwarder. A transaction id counts as present whenever the call carries a "transactionId"
 * argument.
 */
package unnamed;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class MethodCallRequest extends Assertions {
    public final MethodCall call;
    public final ResultForwarder resultHolder;

    public MethodCallRequest(MethodCall methodCall, MethodChannel.Result result) {
        super(7);
        this.call = methodCall;
        this.resultHolder = new ResultForwarder(result);
    }

    @Override
    public final Object getArgument(String str) {
        return this.call.argument(str);
    }

    @Override
    public final OperationResult getResult() {
        return this.resultHolder;
    }

    @Override
    public final boolean hasTransactionId() {
        return this.call.hasArgument("transactionId");
    }

    @Override
    public final String getMethodName() {
        return this.call.method;
    }
}
