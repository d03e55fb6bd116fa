/*
 * Receives results on the side that owns a ResultSender. Binder calls with code 1 are unpacked and
 * passed to the sender's onReceiveResult, and in-process calls to sendResult reach it directly.
 */
package app.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ResultReceiverStub extends Binder implements ResultReceiver {
    public static final int NONE = 0;
    public final ResultSender impl;

    public ResultReceiverStub(ResultSender impl) {
        // Registering the descriptor lets queryLocalInterface return this stub, so a parcel read
        // in the same process uses the stub without a proxy.
        attachInterface(this, DESCRIPTOR);
        this.impl = impl;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String str = DESCRIPTOR;
        // Only call codes carry the interface token, so the check is limited to that range; a
        // token that doesn't match makes enforceInterface throw SecurityException.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(str);
        }
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString(str);
            return true;
        } else if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        } else {
            int resultCode = data.readInt();
            // Reads the marker and then the Bundle, in the order the proxy wrote them.
            Bundle resultData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            sendResult(resultCode, resultData);
            return true;
        }
    }

    @Override
    public final void sendResult(int resultCode, Bundle resultData) {
        this.impl.onReceiveResult(resultCode, resultData);
    }
}
