// Stand-in for the Flutter engine's injector and application info: instance() gives the loader,
// whose appInfo names the app bundle path.
package unnamed;

public final class LoaderConfig {
    private static final LoaderConfig INSTANCE = new LoaderConfig();

    public final Object loader = new BundleLoader(this);
    public final Object appBundlePath = "flutter_assets";

    public static LoaderConfig instance() {
        return INSTANCE;
    }
}
