package com.sollario.timessdk.sdk

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.sollario.utilities.Listeners
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.util.ConfigListener
import com.sollario.reader_sdk.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.SdkReaderManager
import com.sollario.timessdk.sdk.published.PublishedEditionsManager
import com.sollario.timessdk.util.ListEditionsListener
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.utilities.NetworkUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The SDK's central object, held in [SdkManagerInstance.sdkManager]:
 * it builds the reader manager, keeps the remote config and the published editions manager, and
 * formats edition dates. [start] builds the reader and makes this the shared instance.
 */
open class SdkManager : ISdkManager {

    companion object {
        /**
         * Dates are parsed with Locale.US so the digits read the same on every device. The output
         * uses the default locale for weekday and month names.
         */
        private const val INPUT_DATE = "yyyy-MM-dd"
        private const val OUTPUT_DATE = "EEEE, d MMMM yyyy"

        /** Reader font setting name to text scale. */
        fun fontScaleFor(fontSize: String?): Float {
            // Null or unknown names scale by 1.0. For example, "textSizeLarge" gives 1.15.
            return when (fontSize) {
                "textSizeSmall" -> 0.85f
                "textSizeLarge" -> 1.15f
                "textSizeExtraLarge" -> 1.3f
                else -> 1.0f
            }
        }
    }

    @JvmField
    var readerManager: ReaderManager? = null

    @JvmField
    var configModel: ConfigModel? = null

    var publishedEditionsManager: PublishedEditionsManager? = null

    var context: Context? = null
    var applicationGuid: String? = null
    var firebaseInstallationId: String? = null
    var retryCount: Int = 0
    var scale: Float = 1f
    var defaultFontScale: Float = 1f
    var doubleTapEnabled: Boolean = true
    var useLiveReader: Boolean = true

    /** The hidden developer menu, switched on and off by seven quick taps (SdkClickListener kind 3). */
    var featureEnabled: Boolean = false

    fun enableFeature(context: Context) {
        featureEnabled = true
        PSUtils.displayToast(context, "Developer menu on")
    }

    fun disableFeature(context: Context) {
        featureEnabled = false
        PSUtils.displayToast(context, "Developer menu off")
    }
    var isNext: Boolean = false
    val editionsCache: HashMap<String?, Any?>? = HashMap()

    private val lowRes = HashSet<String?>()
    private var lastImage: String? = null

    var config: ConfigModel?
        get() = configModel
        set(value) { configModel = value }

    val reader: ReaderManager? get() = readerManager
    val published: PublishedEditionsManager? get() = publishedEditionsManager
    val publications: PublishedEditionsManager? get() = publishedEditionsManager
    val publishedEditionRepository: PublishedEditionsManager? get() = publishedEditionsManager
    val editionManager: PublishedEditionsManager? get() = publishedEditionsManager
    val installationId: String? get() = firebaseInstallationId

    val isOffline: Boolean
        get() = !NetworkUtils.isNetworkAvailable(context)

    /** Builds the reader manager for this application; subclasses supply their own. */
    open fun createReaderManager(application: Application): ReaderManager? {
        return SdkReaderManager(application)
    }

    /**
     * Builds the reader manager and the published editions manager, makes this the shared
     * instance and starts the reader SDK; [listener] hears the reader's verdict.
     */
    open fun start(application: Application, listener: ReaderManager.StartupListener?) {
        context = application.applicationContext
        // The shared instance is set before the managers are built, so code run from
        // createReaderManager and PublishedEditionsManager(this) already finds this object there.
        SdkManagerInstance.sdkManager = this
        val manager = createReaderManager(application)
        readerManager = manager
        publishedEditionsManager = PublishedEditionsManager(this)
        // The reader SDK is started last, once both managers exist.
        ReaderManagerInstance.init(manager, application.getString(R.string.ps_api_key), listener)
    }

    fun formatDate(date: String?): String? {
        // Null and empty dates are returned as given.
        if (date.isNullOrEmpty()) return date
        return try {
            // New formats are built on every call, so no SimpleDateFormat is shared between
            // threads.
            val parsed = SimpleDateFormat(INPUT_DATE, Locale.US).parse(date)
            if (parsed != null) SimpleDateFormat(OUTPUT_DATE, Locale.getDefault()).format(parsed) else date
        } catch (t: Throwable) {
            date
        }
    }

    fun formatEditionDate(date: String?): String? = formatDate(date)

    fun getEditionDisplayName(date: String?): String? = formatDate(date)

    fun getEditionLogo(edition: Any?): String? = configModel?.app?.appLogo

    fun canDownload(context: Context?): Boolean = NetworkUtils.isNetworkAvailable(context)

    fun isEditionDownloaded(editionId: String?): Boolean =
        publishedEditionsManager?.getDownloadedEdition(editionId) != null

    fun isEditionLocked(editionId: String?): Boolean =
        readerManager?.securityManager?.hasAccess("Reader", editionId, null) != true

    /** The small image while locked or not downloaded, else the full one. */
    fun resolveImageUrl(imageUrl: String?, imageUrlSmall: String?, useSmall: Boolean, editionId: String?): String? {
        // The small image is used only when it is asked for and not empty. Otherwise the full URL
        // is used, even if it is null.
        val url = if (useSmall && !imageUrlSmall.isNullOrEmpty()) imageUrlSmall else imageUrl
        // Kept for lastImageUrl.
        lastImage = url
        return url
    }

    fun lastImageUrl(): String? = lastImage

    fun shouldUseLowRes(editionGuid: String?): Boolean = lowRes.contains(editionGuid)

    fun setIsLowRes(editionGuid: String?, isLowRes: Boolean) {
        // A null guid is stored and looked up like any other.
        if (isLowRes) lowRes.add(editionGuid) else lowRes.remove(editionGuid)
    }

    /** The app short code typed into the developer menu. */
    var appShortCode: String? = null

    /** Drops the cached edition lists, then lets [listener] restart the app. */
    fun confirmRefresh(activity: AppCompatActivity, listener: Listeners.CompleteFailedListener) {
        // Only the cached lists are dropped; the reader's contents are kept.
        refresh(false)
        listener.complete()
    }

    fun submitEnteredText(text: String) {
        appShortCode = text
    }

    /** Drops cached edition lists; with [full] the reader's contents are reset too. */
    fun refresh(full: Boolean) {
        editionsCache?.clear()
        if (full) readerManager?.reader?.resetContents()
    }

    /** Pushes the held config into the reader SDK's settings. */
    open fun applyConfig() {
        try {
            // When the config has no guid, the previous one is kept.
            applicationGuid = configModel?.app?.guid ?: applicationGuid
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    fun updateConfigModel(model: ConfigModel?, listener: ConfigListener?) {
        // A null model keeps the current config, but the listener is still told, with null.
        if (model != null) {
            configModel = model
            applyConfig()
        }
        listener?.onConfigLoaded(model)
    }

    /** Hands the template editions already loaded to [listener]. */
    fun processPublishedEditions(listener: ListEditionsListener) {
        // Values that are not TemplateEdition are dropped. With no manager or no templates, the
        // list is empty.
        listener.onEditionsLoaded(publishedEditionsManager?.templates?.values?.filterIsInstance<TemplateEdition>() ?: emptyList<TemplateEdition>())
    }
}
