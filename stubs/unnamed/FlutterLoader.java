// Stand-in for the Flutter engine's FlutterLoader: it holds the application info.
package unnamed;

public final class FlutterLoader {
    public final LoaderConfig appInfo;

    public FlutterLoader(LoaderConfig appInfo) {
        this.appInfo = appInfo;
    }
}
