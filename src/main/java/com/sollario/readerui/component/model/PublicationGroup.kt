/*
 * PublicationGroup holds a main edition plus back-issue, liftout and supplement lists, each null
 * until something fills it.
 */
package com.sollario.readerui.component.model

import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

class PublicationGroup {

    var mainEdition: ReaderEdition? = null
    var backIssues: ArrayList<ReaderEdition>? = null
    var liftouts: ArrayList<ReaderEdition>? = null
    var supplements: ArrayList<ReaderEdition>? = null

}
