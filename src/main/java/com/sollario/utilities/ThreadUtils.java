/*
 * assertNotUiThread throws a checked Exception when the calling thread's looper is the main
 * looper. A thread without a Looper gets null from myLooper and passes.
 */
package com.sollario.utilities;

import android.os.Looper;

public class ThreadUtils {
    public static void assertNotUiThread() throws Exception{
        final Looper mainLooper = Looper.getMainLooper();
        final Looper myLooper = Looper.myLooper();

        if (mainLooper == myLooper) {
            throw new Exception("Error - Called on UI thread");
        }
    }
}
