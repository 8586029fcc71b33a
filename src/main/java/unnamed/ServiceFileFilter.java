/*
 * Accepts regular files whose names end in .pid; a directory with such a name is rejected.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

/** The pid files (*.pid) that helper processes leave under files/services. */
public final class ServiceFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(".pid");
    }
}
