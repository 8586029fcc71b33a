package unnamed;

/** Joins items into one string. */
public final class Unwrap {

    // Bits of mask leave an argument at its default: 1 separator ", ", 2 prefix "", 4 postfix "",
    // 32 transform (none: items are written with String.valueOf).
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Object transform, int mask) {
        if ((mask & 1) != 0) separator = ", ";
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        StringBuilder sb = new StringBuilder(prefix);
        int count = 0;
        for (Object item : items) {
            if (count++ > 0) sb.append(separator);
            sb.append(String.valueOf(item));
        }
        return sb.append(postfix).toString();
    }
}
