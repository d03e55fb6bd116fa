/*
 * Records each touch's x in a shared IntRef and passes the event on to the view, returning true
 * when there is no view.
 */
package app.menu2

import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.Ref

class TouchXRecorder(val lastTouchX: Ref.IntRef): View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        lastTouchX.element = event.x.toInt()
        return v?.onTouchEvent(event) ?: true
    }
}
