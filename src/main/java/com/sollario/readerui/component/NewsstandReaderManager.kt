package com.sollario.readerui.component

import android.app.Application
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.sharing.ISharingManager
import com.sollario.readerui.component.sharing.NewsstandSharingManager

/**
 * The reader manager NewsstandManager starts: the reader SDK with the newsstand's sharing manager.
 */
open class NewsstandReaderManager(application: Application) : ReaderManager(application) {
    /**
     * Each call builds a new newsstand sharing manager around the given reader manager; it never
     * returns null.
     */
    override fun getNewSharingManager(readerManager: IReaderManager): ISharingManager? {
        return NewsstandSharingManager(readerManager)
    }
}
