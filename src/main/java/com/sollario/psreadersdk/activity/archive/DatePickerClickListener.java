/*
 * Handles the neutral and positive buttons of the archive date dialog, with mode choosing the
 * action. Mode 0 clears the stored date string and resets the three picked fields to the -1
 * "unset" marker. Any other mode copies each set field into the activity's shared Calendar,
 * rebuilds the date string from it and reloads the current publication. Errors are wrapped in a
 * ContentException and reported, not thrown.
 */
package com.sollario.psreadersdk.activity.archive;

import android.content.DialogInterface;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.Calendar;

final public class DatePickerClickListener implements DialogInterface.OnClickListener {
    final public int mode;
    final public PSArchiveActivity activity;

    public DatePickerClickListener(PSArchiveActivity psArchiveActivity, int i) {
        mode = i;
        activity = psArchiveActivity;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                try {
                    // An empty date makes the next loadPublication call rebuild it from the
                    // calendar through formatDate.
                    activity.date = "";
                    activity.selectedYear = -1;
                    activity.selectedMonth = -1;
                    activity.selectedDay = -1;
                } catch (Throwable error) {
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSArchiveActivity");
                    contentException.setInternalException(error);
                    ReaderManager.reportError(contentException);
                }
                return;
            default:
                PSArchiveActivity psArchiveActivity = activity;
                Calendar calendar = psArchiveActivity.calendar;

                // Only fields other than -1 are written, so an unpicked field keeps the calendar's
                // current value. formatDate must run before the reload because loadPublication
                // rebuilds the date only when it is empty.
                try {
                    if (psArchiveActivity.selectedYear != -1)
                        calendar.set(Calendar.YEAR, psArchiveActivity.selectedYear);
                    if (psArchiveActivity.selectedMonth != -1)
                        calendar.set(Calendar.MONTH, psArchiveActivity.selectedMonth);
                    if (psArchiveActivity.selectedDay != -1)
                        calendar.set(Calendar.DATE, psArchiveActivity.selectedDay);

                    psArchiveActivity.formatDate();
                    psArchiveActivity.loadCurrentPublication();
                } catch (Throwable e) {
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSArchiveActivity");
                    contentException.setInternalException(e);
                    ReaderManager.reportError(contentException);
                }


        }
    }
}
