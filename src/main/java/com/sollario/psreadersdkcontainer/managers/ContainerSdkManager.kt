/*
 * Makes the SDK build a ContainerSdkReaderManager from the given Application whenever it creates a
 * reader manager.
 */
package com.sollario.psreadersdkcontainer.managers

import android.app.Application

import com.sollario.reader_sdk.ReaderManager
import com.sollario.timessdk.sdk.SdkManager

/**
 * SdkManager that supplies a [ContainerSdkReaderManager].
 */
open class ContainerSdkManager : SdkManager() {
    final override fun createReaderManager(application: Application): ReaderManager?
    {
        return ContainerSdkReaderManager(application)
    }
}
