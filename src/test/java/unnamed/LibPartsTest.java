/*
 * Checks several small helpers in one test through the fields and results they expose; the helpers
 * share no state, so each block stands alone.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class LibPartsTest {
    @Test
    public void smallParts() {
        LongRangeIterator range = new LongRangeIterator(3, 5) {
        };
        // Before the first next() there is no current value, so the check throws.
        assertThrows(NoSuchElementException.class, range::checkInBounds);
        List<Long> seen = new ArrayList<>();
        while (range.next()) {
            range.checkInBounds();
            seen.add(range.current);
        }
        // Both ends are inclusive: 3 to 5 yields three values, and past the end the check throws
        // again.
        assertEquals(List.of(3L, 4L, 5L), seen);
        assertThrows(NoSuchElementException.class, range::checkInBounds);

        List<Throwable> causes = new ArrayList<>();
        CancellableOnce once = new CancellableOnce(causes::add);
        IOException cause = new IOException();
        once.cancel(cause);
        once.cancel(new IOException());
        // Only the first cause reaches the callback; the second cancel is dropped.
        assertEquals(List.of(cause), causes);

        AbstractRequest first = new AbstractRequest(null, null, 0, null, 0, null, 0, 0, null) {
        };
        AbstractRequest second = new AbstractRequest(null, null, 0, null, 0, null, 0, 0, null) {
        };
        // Each new request gets a larger sequence number than the one made before it.
        assertTrue(second.sequenceNumber > first.sequenceNumber);

        EdgePath path = new EdgePath();
        new ArcShape().applyArc(path, 0.5F, 10F);
        assertEquals(5F, path.startY, 0F);
        assertEquals(5F, path.endX, 1e-5F);
        assertEquals(0F, path.endY, 1e-5F);

        ReadOnlyIterator none = new ReadOnlyIterator() {
            public boolean hasNext() {
                return false;
            }

            public Object next() {
                throw new NoSuchElementException();
            }
        };
        // Only hasNext and next are written, so remove comes from ReadOnlyIterator and must
        // refuse.
        assertThrows(UnsupportedOperationException.class, none::remove);

        assertEquals(new ZeroFloatKey(), new ZeroFloatKey());
        assertEquals(new ZeroFloatKey().hashCode(), new ZeroFloatKey().hashCode());
        assertNotEquals(new ZeroFloatKey(), 0F);
        assertFalse(new RetryPolicyNever().shouldRetry(new IOException()));
    }
}
