/*
 * Orders editions with the most recently modified first; null editions or null lastModified values
 * sort last.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.library

import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

internal class LastModifiedDescendingComparator: Comparator<ReaderEdition?> {
    override fun compare(o1: ReaderEdition?, o2: ReaderEdition?): Int {
        return compareValues(o2?.lastModified, o1?.lastModified)
    }
}
