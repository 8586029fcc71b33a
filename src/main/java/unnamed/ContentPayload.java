/*
 * Holds the content through a TypedHolder and has no behavior of its own.
 */
package unnamed;

/**
 * Content to insert, read through its ContentInfoSource.
 */
public final class ContentPayload {
    public final TypedHolder compat;

    public ContentPayload(TypedHolder compat) {
        this.compat = compat;
    }
}
