package com.quadator.connatixplayersdk.external

/**
 * The player API for Elements players.
 */
interface ElementsAPI : BaseAPI {
    fun setAutoQuality(listener: SetAutoQualityListener?)
}
