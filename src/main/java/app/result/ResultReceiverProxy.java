/*
 * Turns sendResult calls into a one-way binder transaction to a remote ResultReceiverStub. It
 * writes the same parcel layout that the stub's onTransact reads back.
 */
package app.result;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ResultReceiverProxy implements ResultReceiver {
    /**
     * Must be set before sendResult is called. ResultSender's CREATOR assigns it right after
     * construction.
     */
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void sendResult(int resultCode, Bundle resultData) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(ResultReceiver.DESCRIPTOR);
            data.writeInt(resultCode);
            // A 1 or 0 marker goes before the Bundle so the reader knows whether to expect one; a
            // null Bundle is sent as just 0.
            if (resultData != null) {
                data.writeInt(1);
                resultData.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Code 1 is the stub's sendResult case. The one-way flag means no reply
            // parcel is passed.
            this.binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
