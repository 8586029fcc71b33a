// Stand-in for the Flutter engine's DartExecutor: it holds the engine's messenger and records
// the entrypoint it is asked to run (the Dart code is not here).
package unnamed;

import java.util.List;

public final class EngineBinding {
    public final ImportListener messenger = new ImportListener();
    public Entrypoint entrypoint;

    public void executeEntrypoint(Entrypoint entrypoint, List<String> args) {
        this.entrypoint = entrypoint;
    }
}
