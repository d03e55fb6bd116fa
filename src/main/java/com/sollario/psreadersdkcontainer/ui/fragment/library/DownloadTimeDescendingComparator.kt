/*
 * Orders editions with the most recent download first; null editions or null download times sort
 * last.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.library

import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

internal class DownloadTimeDescendingComparator: Comparator<ReaderEdition?> {
    override fun compare(o1: ReaderEdition?, o2: ReaderEdition?): Int {
        return compareValues(o2?.downloadTime, o1?.downloadTime)
    }
}
