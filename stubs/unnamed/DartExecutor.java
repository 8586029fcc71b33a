// Stand-in for the Flutter engine's DartExecutor: it holds the engine's messenger and records
// the entrypoint it is asked to run (the Dart code is not here).
package unnamed;

import java.util.List;

public final class DartExecutor {
    public final DartMessenger messenger = new DartMessenger();
    public DartEntrypoint entrypoint;

    public void executeEntrypoint(DartEntrypoint entrypoint, List<String> args) {
        // Ignores args; Flutter hands them to Dart.
        this.entrypoint = entrypoint;
    }
}
