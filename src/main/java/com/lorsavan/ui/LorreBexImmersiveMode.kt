/*
 * Implements ImmersiveModeController by setting system UI visibility flags on the given view and
 * fullscreen window flags on the host BaseActivity, then notifying that activity. Both public
 * methods route through setMode. When the view or activity is null, setMode only logs an error.
 * Entering notifies the activity at once, while exiting posts the activity callback to the main
 * looper.
 */
package com.lorsavan.ui

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import com.lorsavan.ui.fragments.BaseActivity
import com.lorsavan.utils.Logger

class LorreBexImmersiveMode(private val view: View?, private val activity: BaseActivity?) : ImmersiveModeController {

    companion object {
        val TAG = LorreBexImmersiveMode::class.java.simpleName
    }

    private sealed class Mode {
        object EnterImmersive : Mode()
        object ExitImmersive : Mode()
    }

    private fun setMode(mode: Mode) {
        activity?.run host@{
            val window = window
            view?.run {

                when (mode) {
                    is Mode.EnterImmersive -> {
                        // With the sticky immersive flag, a swipe shows the bars only briefly, and
                        // they hide again without leaving this mode.
                        systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // hide nav bar
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // hide status bar
                                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                        this@host.onImmersiveModeEnter()
                    }

                    is Mode.ExitImmersive -> {
                        // Clearing every visibility bit shows the system bars again.
                        systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                        // The exit callback is posted with a 200 ms delay, so onImmersiveModeExit
                        // always runs after this method has returned, even when it is called on
                        // the main thread.
                        Handler(Looper.getMainLooper()).postDelayed({ this@host.onImmersiveModeExit() }, 200L)
                    }
                }
            } ?: Logger.e("View on $TAG is null")
        } ?: Logger.e("Activity on $TAG is null")
    }

    override fun enterImmersive() {
        setMode(Mode.EnterImmersive)
    }

    override fun exitImmersive() {
        setMode(Mode.ExitImmersive)
    }

}
