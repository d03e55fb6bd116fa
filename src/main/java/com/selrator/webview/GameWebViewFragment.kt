/*
 * Shows a game page in the base web view fragment, taking its URL from the "web_url_param"
 * argument that newInstance stores. When the view is created, it finds the host activity's toolbar
 * and done button, turns off the up affordance and hides the toolbar; onDestroy reverses these
 * steps. On each pause, two scripts are queued in the page. The first fires a beforeunload event.
 * The second registers a listener that writes forceSaveKey to localStorage. Because the listener
 * is added after the event fires, it reacts only to later events, such as the one fired on the
 * next pause, and each pause adds one more listener.
 */
package com.selrator.webview

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.dorbeza.R
import com.selrator.BaseMainActivity
import com.ixtania.android_google_analytics.AnalyticsUtils

/**
 * This class extends WebViewFragment to show games. It hides the toolbar while the game
 * is shown and restores it when the fragment is destroyed.
 */
class GameWebViewFragment : WebViewFragment() {
    private var toolbar: Toolbar? = null
    var doneButton:Button? = null
    private var activity: AppCompatActivity? = null
    private lateinit var gameURL: String
    private lateinit var puzzmoGamesUrl: String
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        activity = requireActivity() as AppCompatActivity
        val gameData = arguments
        // Missing arguments or a missing key give an empty string; a null shared URL also becomes
        // an empty string.
        gameURL = gameData?.getString("web_url_param") ?: ""
        puzzmoGamesUrl = BaseMainActivity.puzzmoGamesUrl ?: ""
        AnalyticsUtils(requireContext())
        // The toolbar is part of the host activity's layout, so it is found through the activity
        // rather than this fragment's view.
        toolbar = activity?.findViewById(R.id.toolbar)
        doneButton = toolbar?.findViewById(R.id.toolbar_done_button)
        activity?.supportActionBar?.setDisplayHomeAsUpEnabled(false);
        toolbar?.visibility = View.GONE
    }

    override fun onPause() {
        // evaluateJavascript runs asynchronously and the null callback discards any result.
        webView?.evaluateJavascript(
            "(function() { window.dispatchEvent(new Event('beforeunload')); })();", null
        )
        webView?.evaluateJavascript(
            "window.addEventListener('beforeunload', function() { " + " localStorage.setItem('forceSaveKey', 'true'); " + " setTimeout(function() { }, 500); });",
            null
        )
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (gameURL == puzzmoGamesUrl) {
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // The done button is hidden and up navigation is re-enabled only when both views were
        // found. The toolbar is made visible whenever it exists.
        if (toolbar != null && doneButton != null) {
            doneButton?.visibility = View.GONE
            activity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        toolbar?.visibility = View.VISIBLE
    }


    companion object {
        /**
         * Stores the URL in the arguments bundle, which onViewCreated reads back; the bundle is
         * kept when the fragment is recreated.
         */
        fun newInstance(url: String): GameWebViewFragment {
            val fragment = GameWebViewFragment()
            val args = Bundle()
            args.putString("web_url_param", url)
            fragment.arguments = args
            return fragment
        }
    }
}
