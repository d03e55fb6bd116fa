/*
 * Switches an activity's window into and out of sticky immersive fullscreen by changing system UI
 * flags on its decor view, then tells the activity through onImmersiveModeEnter or
 * onImmersiveModeExit.
 */
package com.lorsavan.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.lorsavan.ui.fragments.BaseActivity;
import com.lorsavan.utils.Logger;

public final class ImmersiveMode {

    private ImmersiveMode () {
    }

    public static void enter (View decorView, BaseActivity activity) {
        Logger.i ("Entering immersive mode..");

        // ORs the six flags onto the current value so unrelated visibility flags survive; exit
        // masks out exactly these six again.
        decorView.setSystemUiVisibility (decorView.getSystemUiVisibility ()
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // Clears the forced non-fullscreen window flag that exit adds.
        activity.getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        activity.onImmersiveModeEnter ();
    }

    /**
     * The activity's exit callback is posted to the main looper and runs 200 ms after the flags
     * change, not before this method returns.
     */
    public static void exit (View decorView, BaseActivity activity) {
        Logger.i ("Exiting immersive mode..");

        // Only exit checks for a null view; enter requires a non-null decorView.
        if (decorView == null) {
            Logger.w ("Invalid view.");
            return;
        }

        decorView.setSystemUiVisibility (
                decorView.getSystemUiVisibility ()
                        & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        & ~View.SYSTEM_UI_FLAG_FULLSCREEN
                        & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        & ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );

        // Force the window back out of fullscreen.
        activity.getWindow ().addFlags (WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // post in the event queue
        new Handler (Looper.getMainLooper ()).postDelayed (
                () -> activity.onImmersiveModeExit (), 200
        );
    }
}
