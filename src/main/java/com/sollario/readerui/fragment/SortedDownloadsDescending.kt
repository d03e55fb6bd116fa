/*
 * Orders editions by date, newest first, by swapping the arguments to compareValues. As a result,
 * null dates and null editions sort last.
 */
package com.sollario.readerui.fragment

import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

class SortedDownloadsDescending : Comparator<ReaderEdition?> {
    override fun compare(a: ReaderEdition?, b: ReaderEdition?): Int {
        return compareValues(b?.date, a?.date)
    }
}
