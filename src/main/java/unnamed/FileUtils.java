/*
 * Reads streams and files fully into memory, and raises the error for a late-initialised property
 * that was never set.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Stream and file helpers. */
public final class FileUtils {

    // Reads the stream to its end; the caller closes it.
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KiB chunks while the output array grows as needed, so the whole input must
        // fit in memory.
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 only at end of stream; a read of 0 bytes just loops again.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static byte[] readBytes(File file) throws IOException {
        // try-with-resources closes the file even when reading fails.
        try (InputStream in = new FileInputStream(file)) {
            return readBytes(in);
        }
    }

    // The file as UTF-8 text; read to its end, so /proc files (size 0) read whole too.
    public static String readText(File file) throws IOException {
        return new String(readBytes(file), StandardCharsets.UTF_8);
    }

    // A late-initialised property was read before it was set.
    public static void throwUninitializedProperty(String name) {
        // Always throws; the message includes the property's name.
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
