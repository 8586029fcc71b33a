// Stand-in for androidx.media's AudioAttributesImpl (served only as an AAR): audio attributes of
// one API level.
package androidx.media;

public interface AudioAttributesImpl {
}
