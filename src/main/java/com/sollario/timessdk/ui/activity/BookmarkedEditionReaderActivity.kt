package com.sollario.timessdk.ui.activity

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.ui.fragment.reader.bookmark.EditionBookmarksReader

/**
 * Reader of the bookmarked template pages, opened from the library's bookmarks: an
 * [EditionBookmarksReader] shows them at the tapped page (the "currentpageid" extra).
 */
open class BookmarkedEditionReaderActivity : TemplateReaderActivity() {

    override fun loadContent() {
        try {
            // Set before the fragment is added, so the activity already treats this as the
            // bookmarks reader.
            showingBookmarks = true
            val reader = EditionBookmarksReader()
            reader.selectedPageId = intent.getStringExtra("currentpageid")
            bookmarkReader = reader
            // commitAllowingStateLoss lets the commit happen after state is saved, at the cost of
            // the change being lost if state is restored.
            supportFragmentManager.beginTransaction().replace(readerFragmentTarget, reader).commitAllowingStateLoss()
        } catch (t: Throwable) {
            // A failure is reported, not thrown; the activity then shows no reader.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
}
