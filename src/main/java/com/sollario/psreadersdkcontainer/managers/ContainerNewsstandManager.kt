/*
 * Replaces the reader manager's activity class with ContainerReplicaActivity and then runs the
 * base loadEdition, passing every argument through unchanged.
 */
package com.sollario.psreadersdkcontainer.managers

import android.app.Activity
import android.app.Application

import com.sollario.psreadersdkcontainer.activity.ContainerReplicaActivity
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.readerui.component.NewsstandManager

import kotlin.jvm.functions.Function0

/**
 * Newsstand manager that opens editions in [ContainerReplicaActivity].
 */
open class ContainerNewsstandManager(application: Application) :
    NewsstandManager(application) {

    final override fun loadEdition(
        activity: Activity?,
        edition: ReaderEdition?,
        onFinished: (() -> Unit)?,
        selectedPage: BaseReaderPage?
    ) {

        // This runs before delegating, so the base call sees the container activity class. When
        // classManager is null, the assignment is skipped and the existing class stays.
        ReaderManagerInstance.getInstance().classManager?.readerActivityClass =
            ContainerReplicaActivity::class.java

        super.loadEdition(activity, edition, onFinished, selectedPage)
    }

}
