/*
 * Handles the final attempt at loading an advert image. Whether the load fails or content arrives,
 * it logs the outcome and hides the fragment's progress bar, and it starts no further retry.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.util.Log
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException

class AdvertFailedListener(val fragment: TemplateAdvertImage): IContentManager.IContentListener<ByteContent> {
    override fun failed(ex: ContentException) {
        Log.e("TemplateAdvertImage", "failed: ", ex)
        fragment.hideProgressBar()
    }

    override fun deliverContent(content: ByteContent?) {
        Log.d("TemplateAdvertImage", "deliverContent: ")
        fragment.hideProgressBar()
    }
}
