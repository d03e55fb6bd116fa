/*
 * Plays a message card's exit animation, or ends at once. When behavior.exit is Enabled, every
 * listed AnimationType is added to one ViewPropertyAnimator that uses the configured duration and
 * an accelerate-decelerate curve, and onAnimationEnded runs as its end action. A null behavior, or
 * any other exit config, calls onAnimationEnded immediately without touching the view.
 */
package com.velsarix.android.appmessages

import android.content.Context
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.cardview.widget.CardView
import com.velsarix.android.PNHelpers
import com.velsarix.android.enums.AnimationType
import com.velsarix.android.models.PNAnimationConfig
import com.velsarix.android.models.PNDisplayAnimationBehavior

class AppMessageAnimator(
    val behavior: PNDisplayAnimationBehavior?,
    context: Context
) : MessageViewAnimator {

    /**
     * Measured once, at construction. Slides move the card by a full window dimension: in a 2400
     * px tall window, SLIDE_UP translates it to -2400.
     */
    val screenBounds = PNHelpers.getWindowBounds(context)

    override fun animateView(view: CardView, onAnimationEnded: () -> Unit) = when (behavior?.exit) {
        is PNAnimationConfig.Enabled -> {
            view.animate().apply {
                // All listed types share one animator, so they run together. CUT adds no property,
                // so an exit made only of CUT still waits out the duration before calling back.
                behavior.exit.animations.forEach { animation ->
                    when (animation) {
                        AnimationType.FADE -> alpha(0F)
                        AnimationType.ZOOM_IN -> scaleX(2F).scaleY(2F)
                        AnimationType.ZOOM_OUT -> scaleX(0F).scaleY(0F)
                        AnimationType.SLIDE_UP -> translationY(-screenBounds.height().toFloat())
                        AnimationType.SLIDE_DOWN -> translationY(screenBounds.height().toFloat())
                        AnimationType.SLIDE_RIGHT -> translationX(screenBounds.width().toFloat())
                        AnimationType.SLIDE_LEFT -> translationX(-screenBounds.width().toFloat())
                        AnimationType.CUT -> Unit
                    }
                }
                duration = behavior.exit.durationMillis.toLong()
                interpolator = AccelerateDecelerateInterpolator()
                withEndAction(onAnimationEnded)
            }.start()
        }
        else -> onAnimationEnded.invoke()
    }
}
