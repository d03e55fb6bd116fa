/*
 * SupplementGroup holds supplement editions; `editions` stays null unless the parser finds a pubs
 * array.
 */
package com.sollario.readerui.component.model

import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

class SupplementGroup {

    var editions: ArrayList<ReaderEdition>? = null

}
