/*
 * Chains the two fetches of ConfigInstance: passed to updateConfig, it receives the parsed cache
 * key, tells the optional outer listener, then starts downloadConfig with the stored URL and
 * application GUID so the key's applicationCache becomes the config URL's cache buster. Config
 * results and all failures end at internalListener.
 */
package com.sollario.configlib

import com.sollario.configlib.model.CacheKeyModel
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.util.CacheKeyListener
import com.sollario.configlib.util.ConfigListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.sdk.SdkInternalListener

class UpdateConfigListener(
    private val outerListener: CacheKeyListener?,
    private val configInstance: ConfigInstance,
    private val configUrl:String,
    private val applicationGuid:String,
    private val internalListener: SdkInternalListener
) : CacheKeyListener {

    /**
     * The outer listener is told first; if it throws, the download is never started and
     * internalListener gets the wrapped failure instead.
     */
    override fun onCacheKey(model: CacheKeyModel?) {
        try {
            outerListener?.onCacheKey(model)
            // configUrl is passed as given; downloadConfig falls back to its resource URL when it
            // is empty.
            configInstance.downloadConfig(configUrl,applicationGuid, model, object: ConfigListener {
                override fun onConfigLoaded(data: ConfigModel?) {
                    internalListener.onConfigLoaded(data)
                }

                override fun failed(exception: ContentException) {
                    internalListener.failed(exception)
                }
            })
        } catch (e: Throwable) {
            val pse = ContentException(
                ContentException.Reason.EXCEPTION,
                javaClass.simpleName,
                e
            )
            ReaderManager.reportError(pse)
            internalListener.failed(ContentException(
                ContentException.Reason.EXCEPTION,
                "ConfigInstance",
                e
            ))
        }
    }

    /**
     * Cache-key failures reach the outer listener, if set, and then internalListener.
     */
    override fun failed(exception: ContentException) {
        if (outerListener != null) {
            outerListener.failed(exception)
        }
        internalListener.failed(exception)
    }
}
