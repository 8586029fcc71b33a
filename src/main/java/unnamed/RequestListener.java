package unnamed;

/**
 * Told about the requests it is given to.
 */
public interface RequestListener {
}
