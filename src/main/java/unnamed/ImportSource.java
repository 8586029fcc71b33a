/*
 * Three final strings, set once; the class checks nothing, so any of them may be null.
 */
package unnamed;

/** A source type of the import gate: its key, the folder it is stored in, and its label. */
public final class ImportSource {
    public final String id;
    public final String dir;
    public final String label;

    public ImportSource(String id, String dir, String label) {
        this.id = id;
        this.dir = dir;
        this.label = label;
    }
}
