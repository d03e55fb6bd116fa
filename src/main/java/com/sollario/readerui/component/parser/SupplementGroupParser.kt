/*
 * SupplementGroupParser turns a JSON array of supplement groups into a SupplementGroup listing
 * each publication's latest edition. Only the first array element is read, and each object in its
 * "pubs" array becomes a ReaderEdition. Each edition's date is reformatted through patterns
 * defined in resources, and its lastmodified timestamp string is converted to epoch milliseconds.
 * A failed lastmodified parse is reported but the edition is kept, while any other throwable is
 * reported as a ContentException and makes `parse` return null. `clearState` drops the cached date
 * formats.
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
import com.sollario.readerui.component.model.SupplementGroup
import java.text.SimpleDateFormat
import java.util.Locale

open class SupplementGroupParser : BasicParser<SupplementGroup>() {

    /**
     * These formats have the same lifecycle as in PubGroupParser: they are rebuilt from resources
     * when both patterns are non-empty and kept until `clearState`.
     */
    private var inputFormat : SimpleDateFormat? = null
    private var outputFormat : SimpleDateFormat? = null

    final override fun clearState() {
        inputFormat = null
        outputFormat = null
    }

    final override fun parse(raw: Any?, itemPosition: Int): SupplementGroup? {
        super.parse(raw, itemPosition)
        try {
            // A null root array returns null without any report.
            if (mRootArray == null) {
                return null
            }

            mResult = SupplementGroup()
            val inputPattern = ReaderManagerInstance.getInstance().applicationContext.getString(R.string.ps_dateFormat_pubGroups_input)
            val outputPattern = ReaderManagerInstance.getInstance().applicationContext.getString(R.string.ps_dateFormat_pubGroups_output)
            if (!TextUtils.isEmpty(inputPattern) && !TextUtils.isEmpty(outputPattern)) {
                inputFormat = SimpleDateFormat(inputPattern, Locale.getDefault())
                outputFormat = SimpleDateFormat(outputPattern, Locale.getDefault())
            }

            val size = mRootArray!!.length()
            // An empty root array yields a SupplementGroup whose `editions` stays null.
            if (size > 0) {
                var jsonObject = mRootArray!!.optJSONObject(0)
                if (jsonObject != null) {
                    // The group name is read but not kept
                    if (mResult != null) {
                        jsonObject.optString("name")
                    }
                    val pubsArray = jsonObject.optJSONArray("pubs")
                    // Without a pubs array, `editions` stays null. With one, entries that are not
                    // JSON objects are skipped.
                    if (pubsArray != null) {
                        val length = pubsArray.length()
                        mResult?.editions = ArrayList<ReaderEdition>()
                        for (i in 0 until length) {
                            jsonObject = pubsArray.optJSONObject(i) ?: continue

                            val readerEd = ReaderEdition()
                            // `Locale.ROOT` makes the lowercasing independent of the device
                            // language, so a GUID lowercases the same way on every device.
                            readerEd.publicationId = jsonObject.optString("pubGuid").lowercase(Locale.ROOT)
                            readerEd.editionGuid = jsonObject.optString("latestEdGuid")
                            readerEd.publicationName = jsonObject.optString("name")
                            readerEd.name = jsonObject.optString("latestEdName")
                            // Unlike PubGroupParser, a missing latestEdDate gives an empty string
                            // rather than falling back to the edition name, and empty dates skip
                            // reformatting.
                            readerEd.date = jsonObject.optString("latestEdDate")
                            if(!TextUtils.isEmpty(readerEd.date)
                                && inputFormat != null
                                && outputFormat != null) {
                                var selectedDate : String? = readerEd.date
                                if (selectedDate != null) {
                                    // A parse failure is only logged and the original string is
                                    // written back, so one bad date does not drop the edition.
                                    try {
                                        val parsedDate = inputFormat?.parse(selectedDate)
                                        if(parsedDate != null) {
                                            val selectedDateAsStr = outputFormat?.format(parsedDate)
                                            selectedDate = selectedDateAsStr
                                        }
                                    }catch (t : Throwable){
                                        Log.w("SupplementGroupParser", "Unable to parse [$selectedDate]")
                                    }
                                }
                                readerEd.date = selectedDate
                            }
                            //lastmodified uses the pattern yyyy-MM-dd'T'HH:mm:ss.SS
                            val lastModifiedStr = jsonObject.optString("lastmodified")
                            if(!TextUtils.isEmpty(lastModifiedStr)) {
                                try {
                                    // The string is parsed in the device's default time zone into
                                    // epoch milliseconds, and a null parse result stores 0.
                                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.getDefault())
                                    val date = simpleDateFormat.parse(lastModifiedStr)
                                    readerEd.lastModified = date?.time ?: 0L
                                }catch (e : Exception){
                                    NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, "SupplementGroupParser", e))
                                }
                            }
                            mResult?.editions?.add(readerEd)
                        }
                        // The list is trimmed once after the loop so its capacity matches its
                        // size.
                        mResult?.editions?.trimToSize()
                    }
                }
            }
        } catch (t: Throwable) {
            // Any other throwable discards the partial result and becomes the internal cause of
            // the reported exception.
            val staticException = ContentException(ContentException.Reason.EXCEPTION, "SupplementGroupParser")
            staticException.internalException = t
            NewsstandManager.reportException(staticException)
            return null
        }
        return mResult
    }

    companion object
}
