// Stand-in for the Flutter engine's renderer: it makes surface producers, each a Surface over a
// SurfaceTexture, with rising texture ids.
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

import java.util.concurrent.atomic.AtomicLong;

public final class FlutterRenderer {
    private final AtomicLong nextId = new AtomicLong();

    public TextureRegistry.SurfaceProducer createSurfaceProducer() {
        final long id = nextId.incrementAndGet();
        final SurfaceTexture texture = new SurfaceTexture((int) id);
        final Surface surface = new Surface(texture);
        return new TextureRegistry.SurfaceProducer() {
            public long id() {
                return id;
            }

            public void release() {
                surface.release();
                texture.release();
            }

            public Surface getSurface() {
                return surface;
            }
        };
    }
}
