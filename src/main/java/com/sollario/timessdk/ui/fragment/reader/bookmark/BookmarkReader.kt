package com.sollario.timessdk.ui.fragment.reader.bookmark

import androidx.fragment.app.Fragment
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage

/** Reader of the bookmarked pages; [templatePage] is the bookmarked page shown. */
open class BookmarkReader : Fragment() {

    var templatePage: TemplatePage? = null
}
