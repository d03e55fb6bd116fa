/*
 * Supplies a default loader for a published edition's content file, and every implementer inherits
 * it. It picks a hashes link and chooses a cache strategy from network availability. It then asks
 * the content manager for that feed, handing delivery to a PublishedEditionContentFileListener
 * that parses it and reports to the content listener.
 */
package com.sollario.timessdk.sdk.published

import android.app.Application
import android.text.TextUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.IParserManager
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.util.PublishedEditionsContentListener
import com.sollario.utilities.NetworkUtils

interface IPublishedEditionLoader {

    fun downloadPublishedEditionContentFile(
        application: Application,
        publishedEdition: PublishedEdition?,
        contentListener: PublishedEditionsContentListener,
        contentManager: IContentManager?,
        parserManager: IParserManager?
    ) {
        // Any throwable is reported and then sent to the listener as a content exception. When no
        // link is found, for example with a null edition or empty links, nothing is requested and
        // the listener is never called.
        try {
            var hashesJsonUrl: String? = null

            //Get lowRes Url if Configured
            if (TextUtils.isEmpty(hashesJsonUrl) && publishedEdition != null) {
                // The low-res link is chosen only when the SDK manager says so for this guid and
                // the link is not empty. A null sdkManager counts as false, so the regular link is
                // used.
                if (SdkManagerInstance.sdkManager?.shouldUseLowRes(publishedEdition.editionGuidValue) == true && !TextUtils.isEmpty(publishedEdition.hashmapsLowResLink)) {
                    hashesJsonUrl = publishedEdition.hashmapsLowResLink
                    // Marks the edition as low-res under its guid, and only on this branch.
                    SdkManagerInstance.sdkManager?.setIsLowRes(publishedEdition.editionGuidValue, true)
                } else if (!TextUtils.isEmpty(publishedEdition.hashmapsLink)) {
                    hashesJsonUrl = publishedEdition.hashmapsLink
                }
            }

            //If we have a Hashes Url
            if (!TextUtils.isEmpty(hashesJsonUrl)) {

                //Create Content Options
                val contentOptions = ContentOptions()
                // Online, the network is preferred; offline, the request is limited to the cache.
                if (NetworkUtils.isNetworkAvailable(application)) {
                    contentOptions.cacheStrategy = "prefer_network"
                } else {
                    contentOptions.cacheStrategy = "cache_only"
                }
                //Get Feed
                contentManager?.getFeed(
                    hashesJsonUrl, contentOptions, PublishedEditionContentFileListener(
                        contentListener,
                        this,
                        parserManager
                    )
                )
            }
        } catch (e: Throwable) {
            //Report
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))

            //Alert
            contentListener.failed(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }
}
