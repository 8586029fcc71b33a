/*
 * A single field, set and read directly by the code that uses it.
 */
package unnamed;

/**
 * A media format; drmData is null for clear content.
 */
public class FormatDescriptor {
    public Object drmData;
}
