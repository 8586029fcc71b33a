/*
 * A plain mutable window onto a byte array; nothing here checks position against limit.
 */
package unnamed;

/**
 * Bytes of data up to limit, read from position.
 */
public class ByteRange {
    public byte[] data;
    public int limit;
    public int position;
}
