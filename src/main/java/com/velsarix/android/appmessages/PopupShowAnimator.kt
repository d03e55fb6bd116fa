/*
 * Runs the enter animation of an in-app message card when invoked with a popup window, and works
 * as a plain (PopupWindow) -> Unit function. It reads the owning controller's card view, animation
 * switch and the animator's enter config and screen bounds. Two passes over the configured
 * animation types run in order. The first moves the card to a starting state. The second chains
 * the matching end values onto one ViewPropertyAnimator.
 */
package com.velsarix.android.appmessages

import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.PopupWindow
import com.velsarix.android.enums.AnimationType
import com.velsarix.android.models.PNAnimationConfig

class PopupShowAnimator(private val owner: AppMessageController) : Function1<PopupWindow, Unit> {
    override fun invoke(window: PopupWindow) {
        // Reset before the animation check, so the controller treats the message as not dismissed
        // even when animations are off or no Enabled enter config exists.
        owner.dismissed = false
        if (owner.animationEnabled) {
            val cardView = owner.cardView
            val finishRunnable = Runnable {}

            val screenBounds = owner.animator.screenBounds
            // Only an Enabled enter config animates; any other value, including a null behavior,
            // leaves the card's properties untouched.
            when (val animations = owner.animator.behavior?.enter) {
                is PNAnimationConfig.Enabled -> {
                    val configInfo = animations
                    // Start states are applied in list order, so a list holding ZOOM_IN then
                    // ZOOM_OUT leaves scale at 1.5; CUT changes nothing here.
                    configInfo.animations.forEach { style ->
                        when (style) {
                            AnimationType.FADE ->  cardView.alpha = 0f
                            AnimationType.ZOOM_IN ->  {
                                cardView.scaleX = 0.2f
                                cardView.scaleY = 0.2f
                            }
                            AnimationType.ZOOM_OUT ->  {
                                cardView.scaleX = 1.5f
                                cardView.scaleY = 1.5f
                            }
                            // Example: with screen height 2000, SLIDE_UP starts the card 2000 px
                            // below its place and SLIDE_DOWN starts it 2000 px above.
                            AnimationType.SLIDE_UP ->  cardView.translationY = screenBounds.height().toFloat()
                            AnimationType.SLIDE_DOWN ->  cardView.translationY = -screenBounds.height().toFloat()
                            AnimationType.SLIDE_RIGHT ->  cardView.translationX = -screenBounds.width().toFloat()
                            AnimationType.SLIDE_LEFT ->  cardView.translationX = screenBounds.width().toFloat()
                            else -> Unit
                        }
                    }
                    // Every listed type adds to the same animator, so all properties animate
                    // together with one duration and interpolator.
                    var anim = cardView.animate()
                    configInfo.animations.forEach { style ->
                        when (style) {
                            AnimationType.CUT ->  anim = anim
                            AnimationType.FADE ->  anim = anim.alpha(1f)
                            AnimationType.ZOOM_IN, AnimationType.ZOOM_OUT -> anim = anim.scaleX(1f).scaleY(1f)
                            AnimationType.SLIDE_UP, AnimationType.SLIDE_DOWN -> anim = anim.translationY(1f)
                            AnimationType.SLIDE_RIGHT, AnimationType.SLIDE_LEFT -> anim = anim.translationX(1f)
                            else -> Unit
                        }
                    }
                    anim.duration = configInfo.durationMillis.toLong()
                    anim.interpolator = AccelerateDecelerateInterpolator()
                    anim.withEndAction(finishRunnable).start()
                }
                else -> Unit
            }
        }
    }

}
