/*
 * Config manager whose only change is to return a new SdkEditionState whenever the base class asks
 * for an edition state instance.
 */
package com.sollario.timessdk.sdk.manager

import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.component.config.EditionState
import com.sollario.reader_sdk.component.config.PSConfigManager

open class SdkConfigManager(manager: IReaderManager) : PSConfigManager(manager) {
    override fun getEditionStateInstance(): EditionState {
        return SdkEditionState()
    }
}
