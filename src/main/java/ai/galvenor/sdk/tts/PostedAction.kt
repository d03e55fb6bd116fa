package ai.galvenor.sdk.tts

/**
 * Posted to the main looper when the player page reports its height: resizes the player view to
 * that height (in dp).
 */
internal class PostedAction(
    private val presenter: GalveNorPresenter,
    private val height: Float
) : Runnable {
    override fun run() {
        presenter.playerView?.let { view ->
            val px = (height * view.resources.displayMetrics.density).toInt()
            // Without layout params the resize is skipped.
            view.layoutParams?.let {
                it.height = px
                view.layoutParams = it
            }
        }
    }
}
