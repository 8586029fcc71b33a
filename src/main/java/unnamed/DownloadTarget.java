/*
 * Holds either an error with null path parts, or a file name, directory and URL.
 */
package unnamed;

/** A checked subscription link: where its download goes, or why it was refused. */
public final class DownloadTarget {
    public final String error;
    public final String fileName;
    public final String directory;
    public final String sourceUrl;

    /**
     * An error-only target: all path fields stay null.
     */
    public DownloadTarget(String error) {
        this(error, null, null, null, null);
    }

    // lang has already chosen the directory.
    public DownloadTarget(String error, String lang, String fileName, String directory, String url) {
        // lang is not stored.
        this.error = error;
        this.fileName = fileName;
        this.directory = directory;
        this.sourceUrl = url;
    }

    /**
     * Joins the two with a slash; for example directory "/a" and file "b.json" give "/a/b.json".
     */
    public String targetPath() {
        return directory + "/" + fileName;
    }
}
