/*
 * Shows a single advert image on a template page, using the advert configuration that matches the
 * current screen orientation. setupViews has to run before loadTemplate, because loadTemplate does
 * nothing without imageView. The image is first requested from a URL built from the advert's s3
 * remote config. AdvertLoadListener handles the fallback and AdvertFailedListener the final
 * outcome.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.sollario.reader_sdk.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateAdvertConfig

open class TemplateAdvertImage: TemplatePageFragment() {

    var imageView: ImageView? = null
    var detailsView: View? = null

    final override fun getLayout(): Int {
        return com.dorbeza.R.layout.fragment_image
    }

    final override fun setupComponents() {
        super.setupComponents()
        try {
            imageView?.setOnClickListener {

            }
        }
        catch (e: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    final override fun setupViews(view: View?) {
        super.setupViews(view)
        try{
            imageView = view?.findViewById(com.dorbeza.R.id.layout_imageview)
            detailsView = view?.findViewById(com.dorbeza.R.id.image_details)
            // Kept hidden; nothing in this class shows it again.
            detailsView?.visibility = View.GONE
        }
        catch (e: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    final override fun loadTemplate() {
        if(imageView == null)
            return
        // Any orientation other than portrait, including undefined, uses the landscape config.
        val orientationKey = if (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) "portrait" else "landscape"
        // Only the first advert of the page is used; a null adverts list or a missing orientation
        // key gives null, and nothing is loaded.
        val advertConfig: TemplateAdvertConfig? = templatePage?.adverts?.get(0)?.orientation?.get(orientationKey)
        if(advertConfig != null && !TextUtils.isEmpty(advertConfig.contentUrl)) {
            val s3 = advertConfig.remoteConfigs?.get("s3")
            val imageUrl = if (s3 != null) "https://" + s3.maskedDomain + "/" + s3.key else ""
            val options = ImageOptions()
            options.placeholder = ReaderManagerInstance.getInstance().imageManager.placeholderDrawable
            imageView?.setTag(R.id.tag_imageUrl, imageUrl)
            // Records the requested image URL and the advert's url on the view itself.
            imageView?.setTag(R.id.tag_metaItem, advertConfig.url)
            ReaderManagerInstance.getInstance().imageManager.loadImage(imageView, imageUrl, options, AdvertLoadListener(this, options, advertConfig))
        }
    }

    companion object {
        fun getEditionGuid(image: TemplateAdvertImage): String {
            return image.mEditionGuid
        }
    }
}
