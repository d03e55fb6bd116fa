/*
 * Declares a one-method binder interface that delivers a result code and an optional Bundle across
 * processes.
 */
package app.result;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ResultReceiver extends IInterface {
    final static String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    void sendResult(int resultCode, Bundle resultData) throws RemoteException;
}
