/*
 * Holds the fixed parameters of one loadable request and wraps the given source in a
 * TrackedByteSource at construction.
 */
package unnamed;

public abstract class AbstractRequest implements LoadableTask {
    public final long sequenceNumber;
    public final int requestType;
    public final RequestListener listener;
    public final TrackedByteSource source;
    public final DataRequest request;
    public final int retryCount;
    public final Object tag;
    public final long offset;
    public final long length;

    public AbstractRequest(ByteSource source, DataRequest request, int requestType,
                           RequestListener listener, int retryCount, Object tag, long offset, long length, String methodTag) {
        this.source = new TrackedByteSource(source);
        this.request = request;
        this.requestType = requestType;
        this.listener = listener;
        this.retryCount = retryCount;
        this.tag = tag;
        this.offset = offset;
        this.length = length;
        // Taken from the shared TaskParams.idCounter with getAndIncrement, so each request built
        // gets the next number in construction order.
        this.sequenceNumber = TaskParams.idCounter.getAndIncrement();
    }

}
