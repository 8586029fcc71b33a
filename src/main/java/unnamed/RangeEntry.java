package unnamed;

/**
 * An entry to insert into a range store.
 */
public class RangeEntry {
}
