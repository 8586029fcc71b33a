package unnamed;

import java.util.Arrays;
import java.util.List;

/** List helpers. */
public final class ListUtils {

    // A fixed-size list over the elements.
    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return Arrays.asList(elements);
    }
}
