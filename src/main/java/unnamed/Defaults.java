/*
 * One shared empty byte array, so callers need not allocate a new one each time.
 */
package unnamed;

public final class Defaults {
    public static final byte[] EMPTY_BYTES = new byte[0];
}
