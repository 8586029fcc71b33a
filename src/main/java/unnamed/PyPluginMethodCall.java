/*
 * Calls the Python plug-in over Binder. call sends key, method, env and args as transaction 1. The
 * static transact, which PyPluginStringOp shares, writes the interface token and the strings,
 * sends them on the binder kept in ImportState.service and reads back one string. The call blocks
 * until the reply arrives, which is why ResultTask runs it on its executor.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.Callable;

/** The plug-in's call(key, method, env, args), a transaction on its binder; the reply is a String. */
public final class PyPluginMethodCall implements Callable<String> {
    public static final String DESCRIPTOR = "com.talrevan.plugin.python.IPySpider";

    public final String key;
    public final String method;
    public final String env;
    public final String args;

    public PyPluginMethodCall(String key, String method, String env, String args) {
        this.key = key;
        this.method = method;
        this.env = env;
        this.args = args;
    }

    @Override
    public String call() throws Exception {
        return transact(1, key, method, env, args);
    }

    // one interface token, the string arguments, one code per call
    static String transact(int code, String... values) throws Exception {
        IBinder binder = ImportState.service;
        // The binder is read once into a local, so a disconnect later in the call does not swap
        // it; with no bound service the call fails at once.
        if (binder == null) throw new IllegalStateException("Python plug-in service not bound");
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            for (String value : values) {
                data.writeString(value);
            }
            binder.transact(code, data, reply, 0);
            // readException rethrows an exception that the remote side wrote into the reply,
            // before any string is read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels return to the pool whether the transaction succeeds or throws.
            reply.recycle();
            data.recycle();
        }
    }
}
