// Stand-in for the Flutter engine's FlutterEngine: its Dart executor with the messenger, and its
// renderer. No Dart VM runs here.
package unnamed;

import android.content.Context;

public final class FlutterEngine {
    public final DartExecutor dartExecutor = new DartExecutor();
    public final FlutterRenderer renderer = new FlutterRenderer();
    public boolean destroyed;

    public FlutterEngine(Context context) {
    }

    public void destroy() {
        destroyed = true;
    }
}
