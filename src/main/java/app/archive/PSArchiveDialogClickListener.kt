/*
 * Handles the two buttons of the archive date dialog. Action 0 clears the date selection on the
 * activity. Any other action copies the chosen year, month and day into the activity's calendar,
 * formats the date and reloads the publication. In both branches, an exception is wrapped in a
 * ContentException and reported through ReaderManager.
 */
package app.archive

import android.content.DialogInterface
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.psreadersdk.activity.archive.PSArchiveActivity
import java.util.Calendar

class PSArchiveDialogClickListener(val activity: PSArchiveActivity, val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                try {
                    activity.date = ""
                    // -1 marks a date part as not chosen, and the other branch skips any part
                    // still at -1.
                    activity.selectedYear = -1
                    activity.selectedMonth = -1
                    activity.selectedDay = -1
                } catch (e: Exception) {
                    val cex = ContentException(ContentException.Reason.EXCEPTION, "PSArchiveActivity")
                    cex.setInternalException(e)
                    ReaderManager.reportError(cex)
                }
            }
            else -> {
                val calendar = activity.calendar
                try {
                    // Only chosen parts overwrite the calendar, so a month left at -1 keeps
                    // whatever month the calendar already holds.
                    if (activity.selectedYear != -1) calendar[Calendar.YEAR] = activity.selectedYear
                    if (activity.selectedMonth != -1) calendar[Calendar.MONTH] = activity.selectedMonth
                    if (activity.selectedDay != -1) calendar[Calendar.DAY_OF_MONTH] = activity.selectedDay
                    // Runs only after the calendar fields are set.
                    activity.formatDate()
                    activity.loadPublication(activity.publicationId)
                } catch (e: Exception) {
                    val cex = ContentException(ContentException.Reason.EXCEPTION, "PSArchiveActivity")
                    cex.setInternalException(e)
                    ReaderManager.reportError(cex)
                }
            }
        }
    }
}
