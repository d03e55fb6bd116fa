package com.sollario.readerui.component.model

import com.sollario.reader_sdk.component.listener.IBrowsable

/**
 * IBrowsable placeholder that reports empty strings, zero and false for every field. All members
 * are final, so subclasses cannot give it real content.
 */
open class NoItemsModel : IBrowsable{

    final override fun shouldUseCustomName(): Boolean {
        return false;
    }

    final override val id: String
        get() = ""
    final override val pageId: String
        get() = ""
    final override val pageNum: Int
        get() = 0
    final override val name: String
        get() = ""
    final override val displayName: String
        get() = ""
    final override val image: String
        get() = ""
    final override val iosPid: String
        get() = ""
    final override val lastModified: Long
        get() = 0L
    final override val date: String
        get() = ""
    final override val editionGuid: String
        get() = ""
    final override val pubGuid: String
        get() = ""
    final override val isEncrypted: Boolean
        get() = false
}
