// Stand-in for the Flutter engine's loader: it holds the application info.
package unnamed;

public final class BundleLoader {
    public final Object appInfo;

    public BundleLoader(Object appInfo) {
        this.appInfo = appInfo;
    }
}
