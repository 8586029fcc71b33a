// Stand-in for the Flutter engine (FlutterEngine): its Dart executor with the messenger, and its
// renderer. No Dart VM runs here.
package unnamed;

import android.content.Context;

public final class EmbeddedEngine {
    public final EngineBinding dartExecutor = new EngineBinding();
    public final EngineRenderer renderer = new EngineRenderer();
    public boolean destroyed;

    public EmbeddedEngine(Context context) {
    }

    public void destroy() {
        destroyed = true;
    }
}
