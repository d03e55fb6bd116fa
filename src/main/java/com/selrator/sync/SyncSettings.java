/*
 * Base policy for per-section sync that returns sync disabled with no images, plus a global
 * default holder. defaultInstance must be assigned before getDefault is called, or getDefault
 * throws IllegalStateException.
 */
package com.selrator.sync;

import com.dorbeza.LatApp;
import com.selrator.content.ContentManagerEnvironment;

public class SyncSettings {
    public static OfflineModeSyncSettings defaultInstance;

    /**
     * Immutable result; the constructor takes syncEnabled first, then downloadImages.
     */
    public static class SyncSectionParams {
        public final boolean downloadImages;
        public final boolean syncEnabled;

        public SyncSectionParams(boolean syncEnabled, boolean downloadImages) {
            this.syncEnabled = syncEnabled;
            this.downloadImages = downloadImages;
        }
    }

    public static SyncSettings getDefault() {
        SyncSettings syncSettings = defaultInstance;
        if (syncSettings != null) {
            return syncSettings;
        }
        throw new IllegalStateException("You must set the default instance first");
    }

    public SyncSectionParams getSyncSectionParams(String sectionKey, LatApp latApp, ContentManagerEnvironment contentManagerEnvironment) {
        return new SyncSectionParams(false, false);
    }
}
