/*
 * Groups an empty ProgressListener and a CompleteFailedListener with complete and failed
 * callbacks.
 */
package com.sollario.utilities;

public class Listeners{
    public interface ProgressListener{
    }
    public interface CompleteFailedListener{
        public void complete();
        public void failed();
    }
}
