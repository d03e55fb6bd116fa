/*
 * Carries a result callback through a Parcel. Writing it sends the binder of a lazily created
 * stub; reading it back gives a sender whose receiver is that stub or a proxy to it. Calling send
 * on the copy therefore runs onReceiveResult on the original sender.
 */
package app.result;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public class ResultSender implements Parcelable {
    public static final Parcelable.Creator<ResultSender> CREATOR = new Parcelable.Creator<ResultSender>() {
        @Override
        public ResultSender createFromParcel(Parcel in) {
            // The sender's binder: in this process its stub itself, in another a proxy to it.
            ResultSender sender = new ResultSender();
            android.os.IBinder binder = in.readStrongBinder();
            android.os.IInterface local = binder == null ? null : binder.queryLocalInterface(ResultReceiver.DESCRIPTOR);
            if (local instanceof ResultReceiver) {
                sender.receiver = (ResultReceiver) local;
            } else if (binder != null) {
                ResultReceiverProxy proxy = new ResultReceiverProxy();
                proxy.binder = binder;
                sender.receiver = proxy;
            }
            return sender;
        }

        @Override
        public ResultSender[] newArray(int size) {
            return new ResultSender[size];
        }
    };
    public ResultReceiver receiver;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    /**
     * Does nothing by default; subclasses override it to handle results.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel out, int flags) {
        // The lock stops concurrent writes from creating two stubs, so every write sends the same
        // binder.
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new ResultReceiverStub(this);
            }
            out.writeStrongBinder(this.receiver.asBinder());
        }
    }

    public final void send(int resultCode, Bundle resultData) {
        ResultReceiver receiver = this.receiver;
        // receiver stays null until the sender is written, or read back with a non-null binder;
        // until then send does nothing. A RemoteException, such as one from a dead remote process,
        // is dropped.
        if (receiver != null) {
            try {
                receiver.sendResult(resultCode, resultData);
            } catch (RemoteException unused) {
            }
        }
    }
}
