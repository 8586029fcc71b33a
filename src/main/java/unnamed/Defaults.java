package unnamed;

public final class Defaults {
    public static final String DEFAULT_STRING = "";
    public static final byte[] EMPTY_BYTES = new byte[0];
}
