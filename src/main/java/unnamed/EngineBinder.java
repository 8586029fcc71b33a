/*
 * Serves one binder call, FIRST_CALL_TRANSACTION, which reads a method name and then an argument
 * map. The sender must write them in that same order.
 */
package unnamed;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.talrevan.ds_player.qjs.QjsEngineService;

import java.util.Map;

/**
 * QjsEngineService's binder. One transaction carries a method name and an argument map: the
 * engine is started on the main thread if need be, the call goes to the Dart side, and the reply
 * is invoke's JSON string.
 */
public final class EngineBinder extends Binder {
    public final QjsEngineService service;

    public EngineBinder(QjsEngineService service) {
        this.service = service;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Other codes fall through to Binder's default handling, such as the interface descriptor
        // query.
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        String method = data.readString();
        Map args = data.readHashMap(EngineBinder.class.getClassLoader());
        // The engine setup is handed to the main thread before invoke runs on the calling thread.
        QjsEngineService.runOnMain(service, () -> QjsEngineService.ensureEngine(service));
        String json = QjsEngineService.invoke(service, method, args);
        // The reply is written only when the caller supplied a parcel for it.
        if (reply != null) {
            reply.writeString(json);
        }
        // Returning true marks the transaction as handled.
        return true;
    }
}
