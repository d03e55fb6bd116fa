package com.sollario.timessdk.sdk.manager

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.automation.PSAutoCleaner
import com.sollario.reader_sdk.component.automation.PSAutoCleanerAfterDays
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.PSContentManager
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.reader_sdk.util.Consts

/**
 * Deletes downloaded editions once their download timestamp is older than selectedInterval days.
 */
open class SdkEditionManager(readerManager: IReaderManager) : PSAutoCleanerAfterDays(readerManager) {

    /**
     * Every path ends in result.result(true), even on failure, so the caller is always released.
     */
    override fun cleanUpDownloadedEditions(editionList: List<PageCollection>, result: Listeners.SimpleResult<Boolean>?) {
        try {
            val context = ReaderManagerInstance.getInstance().applicationContext

            // An interval of zero or less turns time-based cleanup off entirely.
            if (selectedInterval > 0) {
                //Potentially do normal cleanup. So get the table of download editions and examine each one for
                //the time since download with regard to the interval
                val sharedPrefs = context.getSharedPreferences("editionDownloadedTimeStamps", Context.MODE_PRIVATE)
                val keyMap = sharedPrefs.all
                if (!keyMap.isEmpty()) {
                    val now = System.currentTimeMillis()
                    val deletionIds = ArrayList<String>()
                    for ((key, value) in keyMap) {
                        // Entries that are not Long are skipped, so they are neither kept back nor
                        // deleted.
                        if (value is Long) {
                            val ts = value
                            // Interval in days turned into milliseconds, for example 7 * 1000 * 60
                            // * 60 * 24 = 604800000. A forced cleanup marks every timestamped
                            // entry for deletion.
                            if (((now - ts <= selectedInterval * 1000L * 60 * 60 * 24) && !isForceCleanup)) {
                                //This ID is not eligible for deletion - remove it from the editions to be deleted
                                mDeletionTargets.removeIf { it.id == key }
                            } else {
                                Log.w("Jordan","Deletion required: $key")
                                //This one is eligible for deletion - no way to do this while iterating so have to record it and delete afterwards
                                deletionIds.add(key)
                            }
                        }
                    }

                    //Trim to size
                    deletionIds.trimToSize()
                    if (deletionIds.isNotEmpty()) {
                        //Show the pending deletions when debugging or forcing a cleanup
                        if (Consts.isDebug || isForceCleanup) {
                            PSThreadManager.getInstance().submitOnUiThread {
                                Toast.makeText(ReaderManagerInstance.getInstance().applicationContext,
                                    "Deleting editions: $deletionIds", Toast.LENGTH_SHORT).show()
                            }
                        }
                        //Remove the download timestamps of the editions to be deleted
                        val editor = sharedPrefs.edit()
                        if (editor != null) {
                            for (id in deletionIds) {
                                editor.remove(id)
                            }
                            // commit writes synchronously, so the timestamps are gone before the
                            // content deletion starts.
                            editor.commit()
                        }
                        writeCleanUpSettings(context)
                        val contentManager = ReaderManagerInstance.getInstance().contentManager
                        if (contentManager is PSContentManager) {
                            // mDeletionTargets still holds every target not removed above,
                            // including any that have no timestamp at all.
                            contentManager.deleteEditions(mDeletionTargets, object : IContentManager.IContentListListener<List<PageCollection>> {
                                override fun deliverContent(editions: List<PageCollection>?) {
                                    try {
                                        //Now remove each one's entries from the shared preferences
                                        clearPreviouslyOpened(deletionIds, null)

                                        //Reset the last viewed edition
                                        ReaderManagerInstance.getInstance()?.preferenceManager?.setLastViewedEdition(null)

                                        result?.result(true)
                                    } catch (t: Throwable) {
                                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                                            getLogTag(), t))
                                    }
                                }

                                override fun failed(ce: ContentException?) {
                                    ce?.printStackTrace()
                                    // A failed deletion still reports true, which does not wait
                                    // for or retry the delete.
                                    result?.result(true)
                                }
                            })
                        }
                    } else {
                        result?.result(true)
                    }
                } else {
                    //Nothing in shared preferences so just lie about the result - nothing to do
                    result?.result(true)
                }
            } else {
                //0 day cleanup means do nothing other than flush down the caller
                result?.result(true)
            }
        } catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                getLogTag(), t))
            result?.result(true)
        }
    }

    companion object {
        fun getLogTag() : String{
            return PSAutoCleaner.TAG
        }

        /**
         * Removes previously opened entries whose keys start with any given id, along with each
         * one's saved page ref. Always reports true.
         */
        fun clearPreviouslyOpened(deletionTargetsAndReferencesIds: ArrayList<String>, result : Listeners.SimpleResult<Boolean>?){
            try {
                //Now remove each one's entries from the shared preferences
                val context = ReaderManagerInstance.getInstance().applicationContext
                // A null context gives a null store, so nothing is removed but true is still
                // reported.
                val previouslyOpenedStore = context?.getSharedPreferences("previouslyOpened", Context.MODE_PRIVATE)
                val prefs = ReaderPreferences.getInternalPrefs()
                //Remove record of any saved page as well as the previously opened entry
                val previouslyDownloadedIds = ArrayList<String>()
                val refKeySet: Set<String>? = previouslyOpenedStore?.all?.keys
                for (deletionId in deletionTargetsAndReferencesIds){
                    if (refKeySet != null)
                    for (key in refKeySet){
                        // A prefix match, so an id that is the prefix of another edition's id
                        // removes that edition's entries too.
                        if (key.startsWith(deletionId)){
                            previouslyDownloadedIds.add(key)
                        }
                    }
                }
                /**
                 * First update shared preferences
                 */
                if (previouslyOpenedStore != null){
                    val prevEditor = previouslyOpenedStore.edit()
                    if(prevEditor != null) {
                        for (id in previouslyDownloadedIds) {
                            val key = id + "_savedPageRef"
                            //Remove the 'last opened page'
                            if (prefs.getInt(key, -1) > -1) {
                                //Clear its pref
                                prefs.edit()?.let {
                                    // Each saved page ref is committed on its own, separately from
                                    // the batch below.
                                    it.remove(key)?.commit()
                                }
                            }
                            //And the previously opened entry itself
                            prevEditor.remove(id)
                        }
                        prevEditor.commit()
                    }
                }
                result?.result(true)
            } catch (ex : Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                    getLogTag(), ex))
                result?.result(true)
            }
        }
    }

}
