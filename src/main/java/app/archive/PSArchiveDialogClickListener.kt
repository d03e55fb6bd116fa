package app.archive

import android.content.DialogInterface
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.activity.PSArchiveActivity
import java.util.Calendar

/**
 * Action 0 clears the picked date fields; any other action applies them and reloads.
 */
class PSArchiveDialogClickListener(val activity: PSArchiveActivity, val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                try {
                    activity.l = ""
                    // -1 marks a field as unset so it is skipped when applying the date.
                    activity.i = -1
                    activity.j = -1
                    activity.k = -1
                } catch (e: Exception) {
                    val cex = ContentException(ContentException.Reason.EXCEPTION, "PSArchiveActivity")
                    cex.setInternalException(e)
                    ReaderManager.reportError(cex)
                }
            }
            else -> {
                val calendar = activity.f
                try {
                    // Only set fields overwrite the calendar, so an unset field keeps its current
                    // value.
                    if (activity.i != -1) calendar[Calendar.YEAR] = activity.i
                    if (activity.j != -1) calendar[Calendar.MONTH] = activity.j
                    if (activity.k != -1) calendar[Calendar.DAY_OF_MONTH] = activity.k
                    // Runs after the calendar is updated so both calls see the chosen date.
                    activity.K0()
                    activity.G0(activity.b)
                } catch (e: Exception) {
                    val cex = ContentException(ContentException.Reason.EXCEPTION, "PSArchiveActivity")
                    cex.setInternalException(e)
                    ReaderManager.reportError(cex)
                }
            }
        }
    }
}
