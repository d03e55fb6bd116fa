/*
 * Fills the downloads fragment's adapter pages in two stages: first the pages this listener
 * receives, then the first pages of type "template" for the ids held in listRef, fetched through
 * the SDK content manager. Each stage appends to the same adapter page list and trims it
 * afterwards. A failure at either stage calls refreshList. When the first stage succeeds, the
 * redraw waits for the answer to the second request. listRef is read only when the first result
 * arrives, so its element can be set after this callback is built.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.library

import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.SdkManagerInstance
import kotlin.jvm.internal.Ref

internal class DownloadsDeliverContentCallback(
    private val fragment: SollaRioDownloadsFragment,
    private val listRef: Ref.ObjectRef<List<String>>
) : IContentManager.IContentListListener<List<BaseReaderPage>> {
    override fun failed(e: ContentException?) {
        fragment.refreshList()
    }

    override fun deliverContent(list: List<BaseReaderPage>?) {
        if (list != null && list.isNotEmpty()) {
            fragment.adapter?.pages?.addAll(list)
            fragment.adapter?.pages?.trimToSize()
        }

        val options = ContentOptions()
        options.pageType = "template"
        SdkManagerInstance.sdkManager?.readerManager?.contentManager?.getFirstPageList(listRef.element, options, object : IContentManager.IContentListListener<List<BaseReaderPage>> {
            override fun deliverContent(list: List<BaseReaderPage>?) {
                if (list != null && list.isNotEmpty()) {
                    fragment.adapter?.pages?.addAll(list)
                    fragment.adapter?.pages?.trimToSize()
                }
                fragment.refreshList()
            }

            override fun failed(e: ContentException?) {
                fragment.refreshList()
            }
        })
    }
}
