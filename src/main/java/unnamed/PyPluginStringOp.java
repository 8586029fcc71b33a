/*
 * Sends one string argument to the plug-in through PyPluginMethodCall.transact, with the
 * transaction code taken from kind.
 */
package unnamed;

import java.util.concurrent.Callable;

/** kind 0 loadSource(path), 1 unloadSource(key), 2 setFsGuardMode(mode), each a plug-in transaction. */
public final class PyPluginStringOp implements Callable<String> {
    public final String arg;
    public final int kind;

    public PyPluginStringOp(String arg, int kind) {
        this.arg = arg;
        this.kind = kind;
    }

    /**
     * Example: kind 1 gives code 1 + 2 = 3, the unloadSource transaction.
     */
    @Override
    public String call() throws Exception {
        // transaction codes follow call (1): loadSource 2, unloadSource 3, setFsGuardMode 4
        return PyPluginMethodCall.transact(kind + 2, arg);
    }
}
