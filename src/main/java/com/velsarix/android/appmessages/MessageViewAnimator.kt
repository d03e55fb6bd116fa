package com.velsarix.android.appmessages

import androidx.cardview.widget.CardView

/** Runs a message card's exit animation, then [onAnimationEnded]. */
interface MessageViewAnimator {
    /**
     * onAnimationEnded removes the message, so it must run once the animation ends.
     */
    fun animateView(view: CardView, onAnimationEnded: () -> Unit)
}
