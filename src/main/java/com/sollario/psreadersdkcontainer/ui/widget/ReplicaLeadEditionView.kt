/*
 * A replica lead edition view that overrides only the title. It sets the replica date input
 * format, turns on formatted dates for lead editions, strips ordinal suffixes from the day, and
 * after layout picks 13sp or 14sp from the line count and ellipsis. Errors are reported under the
 * fixed tag PSLeadEditionView.
 */
package com.sollario.psreadersdkcontainer.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.dorbeza.R
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.widget.PSLeadEditionView

open class ReplicaLeadEditionView : PSLeadEditionView {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun updateTitle(issuePublication: ReaderEdition?) {
        try {
            if(mLeadEditionTitle != null) {
                mDateFormatInput = resources.getString(R.string.ps_dateFormat_leadEdition_replica_input)
                // This flag is set on NewsstandManager itself, not on this view, so it is shared
                // state.
                NewsstandManager.useFormatDateInLeadEdition = true

                val date = issuePublication?.displayName ?: issuePublication?.name ?: issuePublication?.date ?: ""
                // strip ordinal suffixes from the day
                val displayDate = date.replace(Regex("(\\d)(st|nd|rd|th) "), "\$1 ")
                setTitle(displayDate)
                mLeadEditionTitle?.post (Runnable {
                    val allStar = (mLeadEditionTitle?.layout?.getEllipsisCount(mLeadEditionTitle?.lineCount?.minus(1)!!) ?: 0) > 0

                    if (mLeadEditionTitle?.lineCount?.or(0) ?: 0 > 1 || displayDate.length.or(0) > 0 && allStar) {
                        mLeadEditionTitle?.textSize = 13f
                    } else {
                        mLeadEditionTitle?.textSize = 14f
                    }
                })
            }
        }catch (t : Throwable){
            val exception = ContentException(ContentException.Reason.EXCEPTION, "PSLeadEditionView")
            exception.setInternalException(t)
            NewsstandManager.reportException(exception);
        }
    }

}
