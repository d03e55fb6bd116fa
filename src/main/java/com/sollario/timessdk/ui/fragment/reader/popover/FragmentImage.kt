/*
 * Shows one image page: loadContent fills the inherited title and description from a
 * TemplateImage, then asks the image manager to load an image URL into imageView. That URL depends
 * on whether the edition named in the arguments is downloaded. setupArguments must run before
 * loadContent for editionId to be known. The URL is stored as a view tag, so the delivery callback
 * can compare it with the SDK's last image URL.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import com.sollario.reader_sdk.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateImage
import com.sollario.timessdk.SdkManagerInstance

/**
 * Loads and displays content knowing it to be image content.
 */
class FragmentImage : FragmentImageAbstract<TemplateImage>() {
    /**
     * From "arg_edition_id"; null when absent, and passed to both the downloaded check and URL
     * resolution.
     */
    var editionId:String? = null

    override fun applyTextColors() {
        try {
            titleView?.run {
                setTextColor(Color.WHITE)
            }

            descriptionView?.run {
                setTextColor(Color.WHITE)
            }
        } catch (T: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,javaClass.simpleName, T))
        }
    }

    /**
     * Keeps the base action's parameters and only adds the image event name.
     */
    override fun createPageViewedAction(): Action {
        return super.createPageViewedAction().apply {
            addParam(Action.ActionParam.EVENT_NAME, "screen.Image.ImageView")
        }
    }

    override fun loadContent() {
        try {
            (content as TemplateImage?)?.run {
                //Title details
                titleView?.run {
                    // An empty or null displayName hides the title and clears its text.
                    val hasName = !TextUtils.isEmpty(displayName)
                    var txt = ""

                    if ( hasName) {
                        txt = displayName
                    }

                    text = txt
                    visibility = if( hasName) View.VISIBLE else View.GONE
                }

                descriptionView?.run {
                    var txt = ""

                    if (!TextUtils.isEmpty(imageCopyright)) {
                        txt = imageCopyright
                    }
                    text = txt
                    movementMethod = LinkMovementMethod.getInstance()
                }

                //Trigger image loading for the slide
                imageView?.run {
                    var img:String? = null

                    // Without an sdkManager, the edition counts as not downloaded and img stays
                    // null, so no load is started.
                    val isDownloaded = SdkManagerInstance.sdkManager?.isEditionDownloaded(editionId) ?: false
                    img = SdkManagerInstance.sdkManager?.resolveImageUrl(image, imageSmall, isDownloaded, editionId)

                    if (!TextUtils.isEmpty(img)) {
                        imageView?.run {
                            // Stored before loading so deliverContent can check which URL this
                            // view was last given.
                            setTag(R.id.tag_imageUrl, img)
                        }

                        ReaderManagerInstance.getInstance().imageManager.loadImage(imageView, img, options, object:
                            IContentManager.IContentListener<ByteContent> {
                            override fun deliverContent(content: ByteContent?) {
                                try {
                                    //Apply the loaded scale type and background
                                    imageView?.run {
                                        // A null loadedScaleType keeps the current scale type.
                                        options?.loadedScaleType?.let {
                                            scaleType = it
                                        }

                                        // The white background is set only when this view's tagged
                                        // URL equals the SDK's lastImageUrl().
                                        if (SdkManagerInstance.sdkManager?.lastImageUrl() == getTag(R.id.tag_imageUrl)) {
                                            setBackgroundColor(Color.WHITE)
                                        }
                                    }
                                } catch(T: Throwable) {
                                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,javaClass.simpleName, T))
                                }
                            }

                            override fun failed(ex: ContentException) {
                                // A failed load is only logged; the title and description stay as
                                // they were set.
                                Log.e("FragmentImage", "failed: ", ex)
                            }
                        })
                    }
                }
            }
        } catch (T: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,javaClass.simpleName, T))
        }
    }

    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        editionId = args?.getString("arg_edition_id")
    }
}
