package com.velsarix.android.appmessages

import android.content.Context
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.cardview.widget.CardView
import com.velsarix.android.PNHelpers
import com.velsarix.android.enums.AnimationType
import com.velsarix.android.models.PNAnimationConfig
import com.velsarix.android.models.PNDisplayAnimationBehavior

class AppMessageAnimator(
    private val behavior: PNDisplayAnimationBehavior?,
    context: Context
) : MessageViewAnimator {

    private val screenBounds = PNHelpers.getWindowBounds(context)

    override fun animateView(view: CardView, onAnimationEnded: () -> Unit) = when (behavior?.exit) {
        is PNAnimationConfig.Enabled -> {
            view.animate().apply {
                behavior.exit.animations.forEach { animation ->
                    when (animation) {
                        AnimationType.FADE_IN -> Unit
                        AnimationType.FADE_OUT -> alpha(0F)
                        AnimationType.GROW -> scaleX(2F).scaleY(2F)
                        AnimationType.SHRINK -> scaleX(0F).scaleY(0F)
                        AnimationType.TOP -> translationY(-screenBounds.height().toFloat())
                        AnimationType.BOTTOM -> translationY(screenBounds.height().toFloat())
                        AnimationType.RIGHT -> translationX(screenBounds.width().toFloat())
                        AnimationType.LEFT -> translationX(-screenBounds.width().toFloat())
                        AnimationType.DEFAULTS -> Unit
                        AnimationType.NO_EFFECT -> Unit
                    }
                }
                duration = behavior.exit.durationMillis
                interpolator = AccelerateDecelerateInterpolator()
                withEndAction(onAnimationEnded)
            }.start()
        }
        else -> onAnimationEnded.invoke()
    }
}
