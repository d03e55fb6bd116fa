/*
 * SyncAdapter looks for this on the application context to obtain its Syncer.
 */
package com.selrator.sync;

public interface SyncerProvider {
    Syncer getSyncer();
}
