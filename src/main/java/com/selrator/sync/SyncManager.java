/*
 * Interface with no methods, implemented by SyncAdapterManager.
 */
package com.selrator.sync;

public interface SyncManager {
}
