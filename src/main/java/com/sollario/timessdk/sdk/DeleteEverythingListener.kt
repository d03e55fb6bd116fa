/*
 * Wipes local reading state once the page collection list arrives, ignoring the list itself. It
 * clears the previouslyOpened shared preferences, forgets the last viewed edition, and empties the
 * published editions manager's maps and selection; only then does it call the completion listener,
 * which restarts or offers a restart. A failed request leaves everything untouched.
 */
package com.sollario.timessdk.sdk

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection

class DeleteEverythingListener(activity: AppCompatActivity, val completionListener: HandledActionCompleteListener, val sdkManager: SdkManager): IContentManager.IContentListListener<List<PageCollection>> {

    override fun deliverContent(content: List<PageCollection>?) {
        // Without a context the stored preferences stay as they are, but the edition state below
        // is still cleared.
        sdkManager.context?.let {
            val sharedPreferences: SharedPreferences? = it.getSharedPreferences("previouslyOpened", Context.MODE_PRIVATE)
            // commit writes synchronously, so the preferences are already empty when the
            // completion listener runs.
            sharedPreferences?.edit()?.clear()?.commit()
        }
        sdkManager.readerManager?.preferenceManager?.apply {
            setLastViewedEdition(null)
        }

        sdkManager.publishedEditionsManager?.apply {
            try {
                editionsMap?.let {
                    it.clear()
                }
                pendingEditions.clear()
                downloadedEditions.clear()
                selectedEdition = null
                // Reached only if every clear above succeeded; any exception skips completion and
                // is reported instead, so no restart follows.
                completionListener.complete()
            } catch (throwable: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.tag, throwable))
            }
        }
    }

    override fun failed(ex: ContentException) {
        //Nothing to clear
    }

}
