package unnamed;

/** String helpers. */
public final class Strings {

    // Windows separators become '/', so the last path segment is found either way.
    public static String normalize(String path) {
        return path.replace('\\', '/');
    }

    public static String replace(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }
}
