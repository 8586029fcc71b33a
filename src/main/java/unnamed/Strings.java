/*
 * Small text helpers that scan by index; delimiters are plain chars and no regular expressions are
 * used.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** CharSequence and String helpers. */
public final class Strings {

    // Windows separators become '/', so the last path segment is found either way.
    public static String normalize(String path) {
        // For example, "C:\x\y.txt" becomes "C:/x/y.txt".
        return path.replace('\\', '/');
    }

    private static boolean isWhitespace(char c) {
        // isSpaceChar adds Unicode space separators such as the no-break space U+00A0, which
        // isWhitespace excludes.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    // Drops leading and trailing whitespace.
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && isWhitespace(text.charAt(start))) start++;
        while (end > start && isWhitespace(text.charAt(end - 1))) end--;
        // Empty or all-whitespace text gives an empty sequence, since start meets end.
        return text.subSequence(start, end);
    }

    // The part before the first delimiter, or the whole text without one.
    public static String substringBefore(String text, char delimiter) {
        int i = text.indexOf(delimiter);
        // For example, "a.b.c" with '.' gives "a".
        return i == -1 ? text : text.substring(0, i);
    }

    // The part after the last delimiter, or missing without one.
    public static String substringAfterLast(String text, char delimiter, String missing) {
        int i = text.lastIndexOf(delimiter);
        // "a/b/c" with '/' gives "c"; "a/" gives the empty string, not missing.
        return i == -1 ? missing : text.substring(i + 1);
    }

    // Splits at every delimiter; empty parts, the trailing ones too, are kept.
    public static List<String> split(CharSequence text, char[] delimiters) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            for (char d : delimiters) {
                if (text.charAt(i) == d) {
                    parts.add(text.subSequence(start, i).toString());
                    start = i + 1;
                    // Once one delimiter matches at this index, the others are not checked.
                    break;
                }
            }
        }
        // The last part is always added, so "a,,b," split on ',' gives "a", "", "b", "", and empty
        // text gives one empty string.
        parts.add(text.subSequence(start, text.length()).toString());
        return parts;
    }
}
