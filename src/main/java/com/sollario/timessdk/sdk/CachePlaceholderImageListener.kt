/*
 * Content callback that runs once the placeholder image has been fetched: on delivery it points
 * the reader's page browser placeholder at the URL given at construction and switches the
 * placeholder on, then logs; on failure it only logs.
 */
package com.sollario.timessdk.sdk

import android.util.Log
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent

class CachePlaceholderImageListener(val sdkManager: SdkManager, val placeholderUrl:String): IContentManager.IContentListener<ByteContent> {

    override fun deliverContent(content: ByteContent?) {
        // The non-null cast throws when content is null, so nothing below is configured in that
        // case.
        val byteContent = content as ByteContent
        val readerManager = sdkManager.readerManager
        // Skipped silently when the SdkManager has no reader manager or config manager yet.
        readerManager?.configManager?.let {
            it.setPageBrowserPlaceholderImage(placeholderUrl)
            it.showPageBrowserPlaceholderImage(true)
        }

        Log.w("placeholder image cached: $placeholderUrl", this.javaClass.simpleName)
    }

    override fun failed(ex: ContentException?) {
        Log.w("failed to cache placeholder image $placeholderUrl", this.javaClass.simpleName)
    }

}
