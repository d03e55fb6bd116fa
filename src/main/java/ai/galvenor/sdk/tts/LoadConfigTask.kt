package ai.galvenor.sdk.tts

import ai.galvenor.sdk.internal.events.PlayerEvent
import com.sollario.configlib.model.ConfigModel
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.UpdateConfigInternalListener
import com.sollario.timessdk.sdk.manager.UpdateConfigListener

/**
 * Main-thread task posted with a kind: kind 0 hands a message posted by the player page to the
 * presenter's listener (a play also to the media session); kind 12 hands the e-edition config to
 * the SDK manager and on to the newspaper tab's callback.
 */
class LoadConfigTask(
    private val kind: Int,
    private val target: Any,
    private val data: Any?,
    private val extra: Any?
) : Runnable {
    override fun run() {
        // Any kind other than 0 or 12 throws, so a new kind needs its own branch here.
        when (kind) {
            0 -> {
                // target, data and extra must have the types this kind expects; a mismatch fails
                // with ClassCastException.
                val presenter = target as GalveNorPresenter
                @Suppress("UNCHECKED_CAST")
                val message = LinkedHashMap(data as Map<String, Any?>)
                // The listener gets the message before any play reaches the media session.
                presenter.listener.getPlayerEvent(message)
                // The page's play goes on to the media session once its controller has connected.
                if ((extra as PlayerEvent?)?.action == "play") try { presenter.mediaController?.controller?.play() } catch (e: UninitializedPropertyAccessException) {}
            }
            // The e-edition tab's config step (SollaRioEditionFragment.continueLoading): the SDK
            // manager takes the model, which goes on to the callback on the UI thread, since the
            // callback commits a fragment.
            12 -> {
                // A null model still reaches the callback; with no SDK manager, only the callback
                // runs.
                val model = data as ConfigModel?
                SdkManagerInstance.sdkManager?.let { UpdateConfigInternalListener(it, UpdateConfigListener()).onConfigLoaded(model) }
                // The callback is com.selrator.SollaRioConfigCallback, a Function1 over the model.
                @Suppress("UNCHECKED_CAST")
                val callback = extra as (ConfigModel?) -> Any?
                PSThreadManager.getInstance().submitOnUiThread { callback.invoke(model) }
            }
            else -> throw IllegalArgumentException("LoadConfigTask kind $kind has no action here")
        }
    }
}
