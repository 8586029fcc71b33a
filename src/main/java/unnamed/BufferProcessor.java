/*
 * Declares the contract for one step of audio processing.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Processes audio buffers: takes input, gives output, and ends after the end of stream is
 * queued and all output is read.
 */
public interface BufferProcessor {
    /**
     * One shared zero-capacity direct buffer in native order, usable wherever an empty buffer is
     * needed.
     */
    ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    boolean isEnded();

    void queueEndOfStream();

    void queueInput(ByteBuffer input);

    ByteBuffer getOutput();
}
