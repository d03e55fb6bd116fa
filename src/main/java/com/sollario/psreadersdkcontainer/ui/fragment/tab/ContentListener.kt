/*
 * Turns the result of loading a PSConfig into reader setup. On failure it reports a wrapped
 * ContentException and passes null to the callback. On success it turns on URL masking, applies
 * two stored user preferences to the config, installs the config in the reader's config manager
 * and caches the config's resources. Whether caching completes or fails, control moves to the
 * fragment's loadRemoteConfig with the same callback, so on that path the fragment answers the
 * callback, not this class.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.tab

import android.app.Application
import com.dorbeza.R
import com.sollario.CustomSollaRioEditionFragment
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.config.PSConfig
import com.sollario.reader_sdk.component.`object`.config.PSConfigGenericReaderSettings
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.utilities.Listeners
import com.selrator.SollaRioConfigCallback

/**
 * The callback is invoked here only on failure paths; on success it is handed on to the fragment
 * unchanged.
 */
class ContentListener(private val application: Application, private val fragment: CustomSollaRioEditionFragment, private val callback: SollaRioConfigCallback, private val appCode: String?) : IContentManager.IContentListener<PSConfig> {

    override fun failed(ex: ContentException) {
        ReaderManager.reportError(
            ContentException(
                ContentException.Reason.EXCEPTION,
                "SollaRioFragment",
                ex
            )
        )
        callback.invoke(null)
    }

    override fun deliverContent(content: PSConfig?) {
        val config = content
        try {
            val manager = ReaderManagerInstance.getInstance()

            val shareManager = manager.sharingManager
            if (shareManager != null) {
                shareManager.enableUrlMasking(true)
                // Only a null appCode falls back to the string resource, so an empty appCode is
                // still used as the mask.
                shareManager.setUrlMask(appCode ?: application.getString(R.string.ps_url_mask))
            }

            val preferences = ReaderPreferences.getUserPrefs()
            // When content is null these preferences are still read but nothing is written, and
            // the config manager is then given null.
            config?.forceSinglePageMode = preferences.getBoolean("shouldForceSinglePageMode", false)
            val settings = config?.reader?.settings
            if(settings is PSConfigGenericReaderSettings) {
                // Broadsheet defaults to true, and it is applied only when the reader settings are
                // the generic type.
                settings.broadsheet = preferences.getBoolean("isBroadsheet", true)
            }

            manager.configManager?.config = config

            val showEditionDownloadSheet = application.resources.getBoolean(R.bool.ps_shouldPromptForEditionDownloadOnRead)
            // Applied after the assignment above, so the value lands on whatever config the
            // manager now holds.
            manager.configManager?.config?.reader?.showEditionDownloadOnRead = showEditionDownloadSheet

            manager.configManager?.disableNativeShare(false)
            // Both outcomes continue to loadRemoteConfig, so a caching failure does not stop
            // loading; if contentManager is null, nothing here invokes the callback.
            manager.contentManager?.cacheConfigResources(config, object :
                Listeners.CompleteFailedListener {
                override fun complete() {
                    fragment.loadRemoteConfig(callback)
                }

                override fun failed() {
                    fragment.loadRemoteConfig(callback)
                }
            })
        } catch (error: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "SollaRioFragment", error))
            callback.invoke(null)
        }
    }
}
