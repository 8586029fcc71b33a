package unnamed;

public final class LongHashes {
    public static int hash(long value) {
        return (int) (value ^ (value >>> 32));
    }
}
