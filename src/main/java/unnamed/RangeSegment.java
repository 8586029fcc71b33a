package unnamed;

/**
 * A stored segment of a range.
 */
public class RangeSegment {
}
