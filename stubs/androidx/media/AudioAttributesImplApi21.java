// Stand-in for androidx.media's AudioAttributesImplApi21 (served only as an AAR): the platform
// AudioAttributes with their legacy stream type.
package androidx.media;

import android.media.AudioAttributes;

public class AudioAttributesImplApi21 implements AudioAttributesImpl {
    public final AudioAttributes audioAttributes;
    public final int legacyStreamType;

    public AudioAttributesImplApi21(AudioAttributes audioAttributes, int legacyStreamType) {
        this.audioAttributes = audioAttributes;
        this.legacyStreamType = legacyStreamType;
    }
}
