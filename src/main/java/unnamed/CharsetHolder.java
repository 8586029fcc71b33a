package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset text is read with. */
public final class CharsetHolder {
    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
}
