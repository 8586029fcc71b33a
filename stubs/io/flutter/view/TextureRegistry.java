// Stand-in for the Flutter engine's TextureRegistry: the producer of a surface that Flutter
// shows as a texture.
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {

    interface SurfaceProducer {
        long id();

        void release();

        Surface getSurface();
    }
}
