/*
 * Unit tests for media helpers. BitReader reads bits in either order within a byte limit, and
 * ProcessorChain passes buffers through each BufferProcessor stage. Metadata entries fill a
 * MediaMetadataBuilder and follow their own equality rules. The chain test sets the chain's active
 * processors, output buffers and inputEnded flag by hand.
 */
package unnamed;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import org.junit.Test;

public class LibMediaTest {
    @Test
    public void bitReaderReadsBothBitOrders() {
        // 0xA5 = 1010 0101, 0x3C = 0011 1100; the third byte lies past the limit.
        BitReader msb = new BitReader(new byte[]{(byte) 0xA5, 0x3C, 0}, 2);
        assertTrue(msb.readBit());
        // Bits 1-3 are 010, giving 2. The next six bits, 010100, give 20.
        assertEquals(2, msb.readBits(3));
        assertEquals(20, msb.readBits(6));
        // Skips bits 10-12. Bits 13-15, 100, give 4 and leave the position at 16.
        msb.skipBits(3);
        assertEquals(4, msb.readBits(3));
        assertEquals(16, msb.getBitPos());
        msb.setBitPos(4);
        // From bit 4, the eight bits 0101 0011 give 0x53. The position is then 12, and eight more
        // bits would cross the two-byte limit.
        assertEquals(0x53, msb.readBits(8));
        assertThrows(IllegalStateException.class, () -> msb.readBits(8));

        // This one-argument reader takes bits from the least significant end of each byte, and the
        // whole array is readable.
        BitReader lsb = new BitReader(new byte[]{(byte) 0xA5, 0x3C});
        assertTrue(lsb.readBit());
        // Bits 1-7 of 0xA5 give 0x52 as the low seven bits. Bits 0-2 of 0x3C, 001, go above them
        // and add 0x200, making 0x252.
        assertEquals(0x252, lsb.readBits(10));
        // Bits 3-5 of 0x3C are 111, giving 7. Fourteen bits are now used, so skipping 8 would run
        // past the 16 available.
        assertEquals(7, lsb.readBits(3));
        assertThrows(IllegalStateException.class, () -> lsb.skipBits(8));
    }

    /** Adds one to each byte. */
    static final class AddOne implements BufferProcessor {
        ByteBuffer out = EMPTY_BUFFER;
        boolean inputEnded;

        public boolean isEnded() {
            return inputEnded && !out.hasRemaining();
        }

        public void queueEndOfStream() {
            inputEnded = true;
        }

        public void queueInput(ByteBuffer input) {
            // Each input replaces any output not yet taken, and the whole input is consumed.
            out = ByteBuffer.allocate(input.remaining());
            while (input.hasRemaining()) {
                out.put((byte) (input.get() + 1));
            }
            out.flip();
        }

        public ByteBuffer getOutput() {
            ByteBuffer output = out;
            // Output is handed over once; later calls return EMPTY_BUFFER until more input is
            // queued.
            out = EMPTY_BUFFER;
            return output;
        }
    }

    @Test
    public void processorChainFeedsEachStage() {
        AddOne first = new AddOne();
        AddOne second = new AddOne();
        ProcessorChain chain = new ProcessorChain(new ProcessorList(first, second));
        // Set by hand so that both stages are active and each has an empty output slot.
        chain.activeProcessors.add(first);
        chain.activeProcessors.add(second);
        chain.outputBuffers = new ByteBuffer[]{BufferProcessor.EMPTY_BUFFER, BufferProcessor.EMPTY_BUFFER};
        ByteBuffer input = ByteBuffer.wrap(new byte[]{1, 2, 3});
        chain.process(input);
        // process consumes the whole input buffer.
        assertFalse(input.hasRemaining());
        assertFalse(chain.isEnded());

        first.queueEndOfStream();
        chain.inputEnded = true;
        // With the chain's input ended, processing an empty buffer passes end of stream on to the
        // second stage.
        chain.process(BufferProcessor.EMPTY_BUFFER);
        assertTrue(second.inputEnded);
        assertFalse(chain.isEnded());
        // The last stage's output holds 1, 2 and 3 with one added twice, giving 3, 4 and 5. The
        // chain counts as ended only once this buffer has been read.
        ByteBuffer output = chain.outputBuffers[1];
        assertArrayEquals(new byte[]{3, 4, 5}, new byte[]{output.get(), output.get(), output.get()});
        assertTrue(chain.isEnded());
        // Chains compare by their processor list, and the order of stages matters.
        assertEquals(chain, new ProcessorChain(new ProcessorList(first, second)));
        assertNotEquals(chain, new ProcessorChain(new ProcessorList(second, first)));
    }

    @Test
    public void metadataTitlesAndEquality() {
        MediaMetadataBuilder builder = new MediaMetadataBuilder();
        new IcyMetadata(new byte[]{1}, "Song", "u").populateMediaMetadata(builder);
        // A null title does not replace the title set earlier, and thumbnail metadata leaves the
        // title alone as well.
        new IcyMetadata(new byte[]{1}, null, null).populateMediaMetadata(builder);
        new ThumbnailMetadata(5).populateMediaMetadata(builder);
        assertEquals("Song", builder.title);

        IcyMetadata icy = new IcyMetadata(new byte[]{1, 2}, "a", "b");
        // Icy metadata equality and hash depend on the bytes only; the two strings are ignored.
        assertEquals(icy, new IcyMetadata(new byte[]{1, 2}, "c", null));
        assertEquals(icy.hashCode(), new IcyMetadata(new byte[]{1, 2}, null, "d").hashCode());
        assertNotEquals(icy, new IcyMetadata(new byte[]{1, 3}, "a", "b"));

        ThumbnailMetadata thumb = new ThumbnailMetadata(1L << 32);
        // Thumbnail equality and hash follow its long value, checked here with a value above 32
        // bits.
        assertEquals(thumb, new ThumbnailMetadata(1L << 32));
        assertEquals(thumb.hashCode(), new ThumbnailMetadata(1L << 32).hashCode());
        assertNotEquals(thumb, new ThumbnailMetadata(1));
        assertNotEquals(thumb, icy);
    }
}
