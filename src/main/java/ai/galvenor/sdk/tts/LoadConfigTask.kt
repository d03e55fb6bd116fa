package ai.galvenor.sdk.tts

/**
 * Main-thread task posted with a kind: kind 0 hands a message posted by the player page to the
 * presenter's listener.
 */
class LoadConfigTask(
    private val kind: Int,
    private val target: Any,
    private val data: Any?,
    private val extra: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val presenter = target as GalveNorPresenter
                @Suppress("UNCHECKED_CAST")
                val message = LinkedHashMap(data as Map<String, Any?>)
                presenter.listener.getPlayerEvent(message)
            }
            else -> throw IllegalArgumentException("LoadConfigTask kind $kind has no action here")
        }
    }
}
