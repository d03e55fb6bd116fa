/*
 * One sync run, invoked from SyncAdapter.onPerformSync.
 */
package com.selrator.sync;

public interface Syncer {
    void performSync();
}
