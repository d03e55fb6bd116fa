/*
 * Orders editions by date, oldest first. compareValues places null dates, including those of null
 * editions, before any date.
 */
package com.sollario.readerui.fragment

import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

class SortedDownloadsAscending : Comparator<ReaderEdition?> {
    override fun compare(a: ReaderEdition?, b: ReaderEdition?): Int {
        return compareValues(a?.date, b?.date)
    }
}
