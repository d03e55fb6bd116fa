package com.brivolix.utils

import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.dorbeza.R
import com.google.android.material.snackbar.Snackbar
import java.util.regex.Pattern

class SharedUtils {
    companion object {

        fun isValidArticleUrl(articleUrl: String, appDomain: String): Boolean {
            try {
                // Extract the host from the appDomain
                val appDomainHost = Regex("https?://(www\\.)?([^/:]+)").find(appDomain)
                        ?.groupValues?.get(2) ?: ""

                // Extract the host from the articleUrl
                val articleUrlHost = Regex("https?://(www\\.)?([^/:]+)").find(articleUrl)
                        ?.groupValues?.get(2) ?: ""

                // Check if the article URL matches the expected format (must have date in path)
                val articleUrlPattern = "^https?://(?:www\\.)?[a-zA-Z0-9.-]+\\.com/(\\d{4})/(\\d{2})/(\\d{2})/.*$"
                // The pattern checks digit counts only, so 9999/99/99 also passes.
                val matcher = Pattern.compile(articleUrlPattern).matcher(articleUrl)

                // Return true if all conditions match
                return articleUrlHost == appDomainHost && matcher.matches()
            } catch (e: Exception) {
                // Any exception is logged and treated as an invalid URL rather than thrown.
                Log.e("isArticleUrlFormatValidException", e.stackTraceToString())
                return false
            }
        }

        /**
         * The root view must sit in a CoordinatorLayout or the layout params cast throws.
         */
        fun showStyledSnackbar(messageId: Int, rootView: View) {
            // Create a Snackbar instance
            val snackbar = Snackbar.make(rootView, rootView.resources.getText(messageId), Snackbar.LENGTH_SHORT)

            // Access the Snackbar layout
            val snackbarLayout = snackbar.view

            // Access the Snackbar TextView
            val textView = snackbarLayout.findViewById<TextView>(R.id.snackbar_text)

            // Customize TextView for bold and centered text
            textView.setTypeface(null, Typeface.BOLD)
            // Gravity alone does not center text when textAlignment applies, so both are set.
            textView.gravity = Gravity.CENTER_HORIZONTAL
            textView.apply {
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            // The dimension is already in pixels, so pixel units avoid scaling it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.context.resources.getDimension(R.dimen.snackbar_text_size))

            // Access the Snackbar layout parameters
            val layoutParams = snackbarLayout.layoutParams as CoordinatorLayout.LayoutParams

            // Set layout parameters for centering horizontally and adjusting width and margins
            layoutParams.width = CoordinatorLayout.LayoutParams.WRAP_CONTENT
            // Combined flags pin the bar to the bottom and center it in its wrap-content width.
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // Raw pixels, so the visible gap changes with screen density.
            layoutParams.bottomMargin = 200
            // Reassigning makes the view pick up the changed params.
            snackbarLayout.layoutParams = layoutParams

            // Set a background shape for rounded edges
            snackbarLayout.background = rootView.context.getDrawable(R.drawable.bg_snackbar_pill)

            // Show the Snackbar
            snackbar.show()
        }

    }
}
