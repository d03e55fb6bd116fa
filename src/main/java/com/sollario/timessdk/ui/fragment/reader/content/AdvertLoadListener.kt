/*
 * Handles the first attempt at loading an advert image. On success it hides the progress bar. On
 * failure it retries once with a URL taken from the edition contents, passing an
 * AdvertFailedListener so that a second failure ends the chain.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.util.Log
import com.sollario.reader_sdk.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateAdvertConfig
import com.sollario.timessdk.SdkManagerInstance

class AdvertLoadListener(val fragment: TemplateAdvertImage, val options: ImageOptions, val advertConfig: TemplateAdvertConfig): IContentManager.IContentListener<ByteContent> {
    override fun failed(ex: ContentException) {
        Log.e("TemplateAdvertImage", "failed: ", ex)
        try {
            // Posted through the image view so the progress bar is shown again on that view's UI
            // thread while the retry runs.
            fragment.imageView?.post { fragment.showProgressBar() }

            // Retry with the image url listed in the edition contents
            val imageUrl = SdkManagerInstance.sdkManager?.publishedEditionsManager?.getEditionContents(TemplateAdvertImage.getEditionGuid(fragment))?.firstOrNull{it.getHash() == advertConfig.contentUrl}?.getUrl()
            fragment.imageView?.setTag(R.id.tag_imageUrl, imageUrl)

            ReaderManagerInstance.getInstance().imageManager.loadImage(fragment.imageView, imageUrl, options, AdvertFailedListener(fragment))
        }
        catch (e: Throwable){}
    }

    override fun deliverContent(content: ByteContent?) {
        Log.d("TemplateAdvertImage", "deliverContent: ")
        fragment.hideProgressBar()
    }
}
