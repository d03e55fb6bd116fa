/*
 * NoItemsModel is an IBrowsable whose every value is fixed: empty strings, zero numbers and false
 * flags. The overrides are final, so subclasses of this open class can add members but cannot
 * change these values.
 */
package com.sollario.readerui.component.model

import com.sollario.reader_sdk.component.listener.IBrowsable

open class NoItemsModel : IBrowsable{

    final override fun shouldUseCustomName(): Boolean {
        return false;
    }

    final override fun getId(): String = ""
    final override fun getPageId(): String = ""
    final override fun getPageNum(): Int = 0
    final override fun getName(): String = ""
    final override fun getDisplayName(): String = ""
    final override fun getImage(): String = ""
    final override fun getIosPid(): String = ""
    final override fun getLastModified(): Long = 0L
    final override fun getDate(): String = ""
    final override fun getEditionGuid(): String = ""
    final override fun getPubGuid(): String = ""
    final override fun isEncrypted(): Boolean = false
}
