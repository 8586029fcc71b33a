// Stand-in for the Python plug-in app's spider service (package com.talrevan.plugin.python, bound
// with action com.talrevan.plugin.python.BIND_PY_SPIDER): it keeps the sources loaded into it and
// answers the app's Parcel transactions, each reply worked out from the request.
package com.talrevan.plugin.python;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PySpiderService extends Service {
    static final String DESCRIPTOR = "com.talrevan.plugin.python.IPySpider";

    // source key (the file name without its extension) -> path
    final Map<String, String> sources = new ConcurrentHashMap<>();
    String guardMode = "off";

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < 1 || code > 4) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            String arg = data.readString();
            String out;
            if (code == 1) {
                // call(key, method, env, args)
                String method = data.readString();
                String env = data.readString();
                String args = data.readString();
                out = sources.containsKey(arg)
                        ? "{\"source\":\"" + sources.get(arg) + "\",\"method\":\"" + method
                                + "\",\"env\":\"" + env + "\",\"args\":" + args + "}"
                        : "{\"error\":\"source not loaded: " + arg + "\"}";
            } else if (code == 2) {
                String name = new File(arg).getName();
                String key = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                sources.put(key, arg);
                out = key;
            } else if (code == 3) {
                out = String.valueOf(sources.remove(arg) != null);
            } else {
                out = guardMode;
                guardMode = arg;
            }
            reply.writeNoException();
            reply.writeString(out);
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
