// Stand-in for the Flutter engine's DartEntrypoint: a bundle path and a Dart function name.
package unnamed;

public final class DartEntrypoint {
    public final String bundlePath;
    public final String functionName;

    public DartEntrypoint(String bundlePath, String functionName) {
        this.bundlePath = bundlePath;
        this.functionName = functionName;
    }
}
