/*
 * Drives a TTS player shown inside a TrinityPlayerView. internalRender first tears down any
 * earlier player, then builds a new DefaultTTSPlayer that also serves as the error logger, checks
 * for an Activity context and a valid URL, and starts a main-thread coroutine. That coroutine
 * collects app data, loads the URL with isAutoPlay set to "0", injects a script that forwards page
 * messages, and connects the media session. pause sends a pause call into the page through the
 * current controller. Synchronous failures are logged and rethrown, while failures inside the
 * coroutine are only logged.
 */
package ai.galvenor.sdk.tts

import ai.galvenor.sdk.GalveNor
import ai.galvenor.sdk.TrinityException
import ai.galvenor.sdk.TrinityPlayerView
import ai.galvenor.sdk.asJSContext
import ai.galvenor.sdk.internal.MediaSessionPlayMode
import ai.galvenor.sdk.internal.OnPostMessageListener
import ai.galvenor.sdk.internal.TrinityMediaSessionSupport
import ai.galvenor.sdk.internal.datacollect.AppDataCollector
import ai.galvenor.sdk.internal.session.ContextUtils
import ai.galvenor.sdk.internal.session.TrinityMediaController
import ai.galvenor.sdk.internal.session.TrinityMediaControllerProvider
import ai.galvenor.sdk.internal.session.TrinityMediaMetadata
import ai.galvenor.sdk.toTrinityException
import ai.galvenor.sdk.tts.controller.DefaultTTSPlayer
import ai.galvenor.sdk.tts.fab.FABViewController

import android.app.Activity
import android.content.Context
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class GalveNorPresenter(
    val context: Context,
    val listener: TrinityPlayerListener,
    factory: DefaultDIContainerFactory
) : GalveNor,
    TrinityMediaSessionSupport,
    OnPostMessageListener {

    var playerView: TrinityPlayerView? = null
    override var mediaController: TrinityMediaController? = null
    override var mediaMetadata: TrinityMediaMetadata? = null
    var playerController: DefaultTTSPlayer? = null
    /**
     * After a render this refers to the same DefaultTTSPlayer as playerController, so errors are
     * routed through that player's logError.
     */
    var errorLogger: DefaultTTSPlayer? = null
    var fabViewController: FABViewController? = null
    /**
     * Handle of the coroutine started by the most recent render; the next render cancels it before
     * setting up a new player.
     */
    var job: Job? = null
    override val playMode: MediaSessionPlayMode = MediaSessionPlayMode.SINGLE_TRACK

    init {
        // Runs once per presenter, at construction, before any render can happen.
        ContextUtils.initApplicationContext(context)
    }

    fun internalRender(container: ViewGroup, view: TrinityPlayerView, url: String) {
        // Tear down any previously rendered player first
        try {
            mediaMetadata = null
            // Cancelling first stops the previous render's coroutine, which could otherwise still
            // load its URL or connect a media session after the new player is in place.
            job?.cancel()
            // Runs on the old controller and blanks the old page body; when no player exists yet,
            // the safe call skips it.
            playerController?.evaluateJS("\n        document.body.innerHTML='';\n    ")
            releaseMediaSession()
            playerView = null
            playerController = null
            errorLogger = null
            fabViewController = null
        } catch (e: Exception) {
            // errorLogger still holds the old player until the nulling steps below, so a failure
            // after it is cleared is not logged.
            errorLogger?.logError(e.toTrinityException())
            throw e
        }
        // A new player is created on every render from the view's JavaScript context, with this
        // presenter passed as its second argument.
        val player = DefaultTTSPlayer(view.asJSContext(), this)
        errorLogger = player
        playerView = view
        view.errorLogger = player
        playerController = player
        fabViewController = null
        // This check runs after the new player is already assigned. A non-Activity context
        // therefore leaves playerView and playerController set, but no job is launched.
        if (context !is Activity) {
            throw TrinityException.IllegalArgumentException("Context must be an instance of Activity", null)
        }
        val currentView: View? = playerView
        if (currentView != null) {
            val viewContext = currentView.context
            // A null view context passes this check; only a non-null context that is not an
            // Activity is rejected.
            if (viewContext != null && viewContext !is Activity) {
                throw TrinityException.IllegalArgumentException("Context must be an instance of Activity", null)
            }
        }
        // Both checks must pass. For example, "example.com" may match WEB_URL, but
        // URLUtil.isValidUrl rejects it because it has no scheme, so it raises
        // InvalidURLException.
        if (!Patterns.WEB_URL.matcher(url).matches() || !URLUtil.isValidUrl(url)) {
            throw TrinityException.InvalidURLException("URL is invalid", null)
        }
        // Kept, so that setupMediaSession connects it to the playback service.
        mediaController = TrinityMediaController()
        // MainScope runs on the main dispatcher, so the page load and script injection happen on
        // the UI thread.
        job = MainScope().launch {
            try {
                val appData = AppDataCollector.collect(context, LinkedHashMap())
                val params = appData.toMutableMap()
                // This is set after copying the collected data, so it overrides any isAutoPlay
                // value that AppDataCollector returned.
                params["isAutoPlay"] = "0"
                view.loadPlayerUrl(url, LinkedHashMap(params))
                // Forward resize and player messages from the page to the native listeners
                playerController?.evaluateJS("\n        window.addEventListener('message', (event) => {\n            const {type, value} = event.data;\n            if (type === '__TRINITY_TTS__' && value.action === 'resize') {\n                const height = value.message.height.int;\n                window.trinityResizeListener.postMessage(height);\n            } else if (type === 'TRINITY_TTS' || value.action === 'getTimeUpdateData') {\n                const payload = {\n                    origin: event.origin,\n                    data: event.data\n                };\n                window.trinityPostMessageListener.postMessage(JSON.stringify(payload));\n            }\n        })\n    ")
                // Reached only if collecting data, loading the URL and injecting the script all
                // completed without throwing.
                setupMediaSession(errorLogger)
            } catch (e: Exception) {
                // Errors are logged here and not rethrown, so the caller of internalRender never
                // sees a failure from the coroutine.
                errorLogger?.logError(e.toTrinityException())
            }
        }
    }

    fun pause() {
        try {
            // A local copy lets the null check hold for the call below; before the first render
            // this does nothing.
            val controller = playerController
            if (controller != null) {
                // This goes through jsContext.evaluateScript rather than evaluateJS, and the empty
                // callback discards the script's result.
                controller.jsContext.evaluateScript("TRINITY_PLAYER.api.pause();") {}
            }
        } catch (e: Exception) {
            errorLogger?.logError(e.toTrinityException())
            throw e
        }
    }
}
