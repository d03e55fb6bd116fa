/*
 * PubGroupParser turns a publication-group JSON object into a PublicationGroup with a main
 * edition, back issues and liftouts. `parse` first builds a fresh result and optional date formats
 * from string resources. It then maps the "main" object and the "backIssues" and "liftouts" arrays
 * into ReaderEdition objects using the same field mapping. Release dates go through `reformatDate`
 * when both formats exist, and `lastModified` is scaled to milliseconds. Any throwable in either
 * phase is reported through NewsstandManager as a ContentException and makes `parse` return null,
 * while `clearState` drops the formats.
 */
package com.sollario.readerui.component.parser

import android.text.TextUtils
import android.util.Log
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.PublicationGroup
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

open class PubGroupParser : BasicParser<PublicationGroup>() {

    /**
     * Both formats are built from string resources during `parse` when both patterns are
     * non-empty. They stay set across calls until `clearState`, so a later parse with empty
     * patterns reuses the earlier ones.
     */
    private var inputFormat : SimpleDateFormat? = null
    private var outputFormat : SimpleDateFormat? = null

    /**
     * Parses with `inputFormat` and reprints with `outputFormat`. A null input or any parse
     * failure returns the original string, so a bad date is kept as given. Callers invoke this
     * only when both formats are set.
     */
    private fun reformatDate(originalDate : String?) : String?{
        if (originalDate != null) {
            try {
                val selectedDate = inputFormat?.parse(originalDate)
                if(selectedDate != null) {
                    return outputFormat?.format(selectedDate)
                }
            }catch (t : Throwable){
                Log.w("javaClass", "Unable to parse [$originalDate]")
            }
        }
        return originalDate
    }

    final override fun clearState() {
        inputFormat = null
        outputFormat = null
    }

    final override fun parse(raw: Any?, itemPosition: Int): PublicationGroup? {
        super.parse(raw, itemPosition)
        var exception: Throwable? = null
        var jsonObject: JSONObject? = null
        try {
            // A null root returns null without any report, unlike the failures caught below.
            if (mRootJson == null) {
                return null
            }

            mResult = PublicationGroup()
            // The patterns come from app resources; if either one is empty, no new formats are
            // created.
            val inputPattern = ReaderManagerInstance.getInstance().applicationContext.getString(R.string.ps_dateFormat_pubGroups_input)
            val outputPattern = ReaderManagerInstance.getInstance().applicationContext.getString(R.string.ps_dateFormat_pubGroups_output)
            if (!TextUtils.isEmpty(inputPattern) && !TextUtils.isEmpty(outputPattern)) {
                inputFormat = SimpleDateFormat(inputPattern, Locale.getDefault())
                outputFormat = SimpleDateFormat(outputPattern, Locale.getDefault())
            }

            jsonObject = mRootJson?.optJSONObject("main")
        } catch (t: Throwable) {
            exception = t
        }
        // The second phase runs only when setup succeeded, and an exception in either phase ends
        // in the same report and a null result.
        if (exception == null) {
            try {
                if (jsonObject != null) {
                    val mainEdition = ReaderEdition()
                    mainEdition.editionGuid = jsonObject.optString("editionGUID")
                    mainEdition.publicationId = jsonObject.optString("publicationGUID")
                    mainEdition.name = jsonObject.optString("editionName")
                    mainEdition.publicationName = jsonObject.optString("publicationName")
                    // If editionReleaseDateTime is absent, the edition name stands in as the date
                    // and then goes through the same reformat attempt.
                    mainEdition.date = jsonObject.optString("editionReleaseDateTime", mainEdition.name)
                    if(!TextUtils.isEmpty(mainEdition.date)
                        && inputFormat != null
                        && outputFormat != null) {
                        mainEdition.date = reformatDate(mainEdition.date)
                    }
                    // The value is read as seconds and stored as milliseconds, so 1700 becomes
                    // 1700000; a missing key gives 0.
                    mainEdition.lastModified = jsonObject.optLong("lastModified")*1000
                    mResult?.mainEdition = mainEdition
                }
                val backIssuesArray = mRootJson?.optJSONArray("backIssues")
                // A missing backIssues key leaves the list null, while an empty array gives an
                // empty list. Entries that are not JSON objects are skipped.
                if (backIssuesArray != null) {
                    val backIssuesLength = backIssuesArray.length()
                    mResult?.backIssues = ArrayList<ReaderEdition>()
                    for (iEd in 0 until backIssuesLength) {
                        val ed = backIssuesArray.optJSONObject(iEd) ?: continue

                        val readerEd = ReaderEdition()
                        readerEd.editionGuid = ed.optString("editionGUID")
                        readerEd.publicationId = ed.optString("publicationGUID")
                        readerEd.name = ed.optString("editionName")
                        readerEd.publicationName = ed.optString("publicationName")
                        readerEd.date = ed.optString("editionReleaseDateTime", readerEd.name)
                        if(!TextUtils.isEmpty(readerEd.date)
                            && inputFormat != null
                            && outputFormat != null) {
                            readerEd.date = reformatDate(readerEd.date)
                        }
                        readerEd.lastModified = ed.optLong("lastModified")*1000
                        mResult?.backIssues?.add(readerEd)
                        mResult?.backIssues?.trimToSize()
                    }
                }
                // Liftouts use the same field mapping and date handling as back issues.
                val liftoutsArray = mRootJson?.optJSONArray("liftouts")
                if (liftoutsArray != null) {
                    val liftoutsLength = liftoutsArray.length()
                    mResult?.liftouts = ArrayList<ReaderEdition>()
                    for (iEd in 0 until liftoutsLength) {

                        val ed = liftoutsArray.optJSONObject(iEd) ?: continue

                        val readerEd = ReaderEdition()
                        readerEd.editionGuid = ed.optString("editionGUID")
                        readerEd.publicationId = ed.optString("publicationGUID")
                        readerEd.name = ed.optString("editionName")
                        readerEd.publicationName = ed.optString("publicationName")
                        readerEd.date = ed.optString("editionReleaseDateTime", readerEd.name)
                        if(!TextUtils.isEmpty(readerEd.date)
                            && inputFormat != null
                            && outputFormat != null) {
                            readerEd.date = reformatDate(readerEd.date)
                        }
                        readerEd.lastModified = ed.optLong("lastModified")*1000
                        mResult?.liftouts?.add(readerEd)
                        mResult?.liftouts?.trimToSize()

                    }
                }
            } catch (t: Throwable) {
                exception = t
            }
        }
        if (exception != null) {
            // Any throwable, even an Error, is wrapped with the parser name and reported, and the
            // partly filled result is discarded.
            val staticException = ContentException(ContentException.Reason.EXCEPTION, "PubGroupParser")
            staticException.internalException = exception
            NewsstandManager.reportException(staticException)
            return null
        }
        return mResult
    }

    companion object
}
