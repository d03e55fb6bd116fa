/*
 * Reader manager subclass that supplies the SDK's own components. Each getNew factory override
 * returns an SDK-specific bookmark, config, security, embedding, tracking or auto-clean manager
 * built around the given IReaderManager, so whatever the base engine obtains through these
 * factories is the SDK version.
 */
package com.sollario.timessdk.sdk.manager

import android.app.Application
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.automation.IAutoCleaner
import com.sollario.reader_sdk.component.bookmarks.IBookmarkManager
import com.sollario.reader_sdk.component.config.IConfigManager
import com.sollario.reader_sdk.component.embedding.IEmbeddingManager
import com.sollario.reader_sdk.component.security.ISecurityManager
import com.sollario.reader_sdk.component.tracking.ITrackingManager
import com.sollario.timessdk.sdk.manager.tracking.SdkTrackingManager
import com.sollario.timessdk.ui.component.embedding.TemplateEmbeddingManager

/**
 * Main engine Manager class used by the SDK. Supplies the SDK's own managers.
 */
open class SdkReaderManager(application: Application) : ReaderManager(application) {

    override fun getNewBookmarkManager(readerManager: IReaderManager): IBookmarkManager {
        return SdkBookmarkManager(readerManager)
    }

    override fun getNewConfigManager(readerManager: IReaderManager): IConfigManager {
        return SdkConfigManager(readerManager)
    }

    override fun getNewSecurityManager(readerManager: IReaderManager): ISecurityManager {
        return SdkSecurityManager(readerManager)
    }

    override fun getNewEmbeddingManager(readerManager: IReaderManager): IEmbeddingManager {
        return TemplateEmbeddingManager(readerManager)
    }

    override fun getNewTrackingManager(readerManager: IReaderManager): ITrackingManager {
        return SdkTrackingManager(readerManager)
    }

    override fun getNewAutoCleaner(readerManager: IReaderManager) : IAutoCleaner {
        // Cleanup goes to SdkEditionManager, which deletes downloaded editions whose stored
        // download timestamp is older than the selected number of days, or every timestamped
        // edition when cleanup is forced.
        return SdkEditionManager(readerManager)
    }
}
