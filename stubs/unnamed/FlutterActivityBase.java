// Stand-in for the Flutter engine's FlutterActivity: an Activity that makes its engine in
// onCreate and hands it to configureFlutterEngine, and destroys it in onDestroy.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class FlutterActivityBase extends Activity {
    private EmbeddedEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new EmbeddedEngine(this);
        configureFlutterEngine(engine);
    }

    public void configureFlutterEngine(EmbeddedEngine flutterEngine) {
    }

    @Override
    protected void onDestroy() {
        if (engine != null) {
            engine.destroy();
        }
        super.onDestroy();
    }
}
