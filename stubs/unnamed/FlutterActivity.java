// Stand-in for the Flutter engine's FlutterActivity: an Activity that makes its engine in
// onCreate and hands it to configureFlutterEngine, and destroys it in onDestroy.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class FlutterActivity extends Activity {
    private FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngine(this);
        configureFlutterEngine(engine);
    }

    /**
     * Empty here; Flutter's registers the generated plugins.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    protected void onDestroy() {
        if (engine != null) {
            engine.destroy();
        }
        super.onDestroy();
    }
}
