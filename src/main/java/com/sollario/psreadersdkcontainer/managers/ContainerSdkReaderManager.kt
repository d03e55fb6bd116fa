/*
 * Hands out a new LiveSharingManager, wrapping the passed reader manager, each time a sharing
 * manager is requested. Everything else is inherited from SdkReaderManager.
 */
package com.sollario.psreadersdkcontainer.managers

import android.app.Application

import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.component.sharing.ISharingManager
import com.sollario.timessdk.sdk.manager.SdkReaderManager

/**
 * Reader manager that supplies a [LiveSharingManager] for sharing.
 */
open class ContainerSdkReaderManager(application: Application)
    : SdkReaderManager(application) {

    final override fun getNewSharingManager(readerManager: IReaderManager): ISharingManager? {
        return LiveSharingManager(readerManager)
    }
}
