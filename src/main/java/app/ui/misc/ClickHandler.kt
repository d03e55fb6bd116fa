/*
 * Click listener for an AppMessageController card. Every kind animates host.cardView through
 * host.animator, passing DismissPopupOnTimeout for kind 0 and DismissPopupOnHide otherwise.
 */
package app.ui.misc

import android.view.View
import com.velsarix.android.appmessages.AppMessageController
import com.velsarix.android.appmessages.DismissPopupOnHide
import com.velsarix.android.appmessages.DismissPopupOnTimeout

class ClickHandler(
    val host: AppMessageController,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> host.animator.animateView(host.cardView, DismissPopupOnTimeout(host))
            else -> host.animator.animateView(host.cardView, DismissPopupOnHide(host))
        }
    }
}
