/*
 * Its one method, get, takes no arguments and returns any Object.
 */
package unnamed;

/**
 * A task whose value QjsEngineService.runOnMain computes on the main thread.
 */
public interface ValueSupplier {
    Object get();
}
