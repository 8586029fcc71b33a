package unnamed;

import java.util.NoSuchElementException;

/**
 * Cursor over the closed range {@code [first, last]}, positioned before {@code first} until advanced.
 */
public abstract class LongRangeIterator implements PrimitiveLongIterator {

	public final long first;
	public final long last;
	public long current;

	public LongRangeIterator(long first, long last) {
		this.first = first;
		this.last = last;
		// The cursor starts one before first, so the first next() lands on first. For example, [3,
		// 5] yields 3, 4 and 5, and next() then returns false at 6.
		this.current = first - 1;
	}

	/**
	 * Throws if the cursor is not positioned on an element of the range.
	 */
	public final void checkInBounds() {
		long current = this.current;
		if (current < first || current > last) {
			throw new NoSuchElementException();
		}
	}

	/**
	 * Advances the cursor by one.
	 *
	 * @return {@code true} if the cursor is still within the range.
	 */
	@Override
	public final boolean next() {
		return !((current += 1) > last);
	}
}
