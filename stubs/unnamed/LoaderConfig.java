// Stand-in for the Flutter engine's injector and application info: instance() gives the loader,
// whose appInfo names the app bundle path.
package unnamed;

public final class LoaderConfig {
    private static final LoaderConfig INSTANCE = new LoaderConfig();

    public final FlutterLoader loader = new FlutterLoader(this);
    public final String appBundlePath = "flutter_assets";

    public static LoaderConfig instance() {
        return INSTANCE;
    }
}
