package unnamed;

/**
 * The format of an audio stream; UNSET before one is known.
 */
public final class StreamFormat {
    public static final StreamFormat UNSET = new StreamFormat();
}
