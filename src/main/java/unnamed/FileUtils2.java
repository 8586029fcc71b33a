package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Whole-file text reads. */
public final class FileUtils2 {

    // The file as UTF-8 text; read to its end, so /proc files (size 0) read whole too.
    public static String readText(File file) throws IOException {
        return new String(FileUtils.readBytes(file), StandardCharsets.UTF_8);
    }
}
