/*
 * Lets callers pass either config type through one overloaded setConfig name.
 */
package com.quadator.connatixplayersdk.external

interface BaseAPI {
    fun setConfig(config: ElementsConfig)

    fun setConfig(config: PlayspaceConfig)
}
