/*
 * Hands URLs, emails, shares and store pages to other apps through intents. handleUrl() routes web
 * links to openBrowser() and launches other schemes as parsed intents, turning to openGooglePlay()
 * when such an intent names a package nothing handles. Methods taking a fragment return false when
 * it has no context.
 */
package com.lorsavan.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import com.lorsavan.extensions.showSnackbar
import java.net.URISyntaxException

object Launcher {

    /**
     * Decides where to launch the url instead of default behaviour of opening in webview
     * @param url
     * @param openExternally whether http(s) urls are opened in the browser
     * @return whether the url was handled
     */
    fun handleUrl(fragment: Fragment, url: String, openExternally: Boolean): Boolean {
        Logger.i(url)
        var intent: Intent? = null
        // Web links return false when not opened externally, so the caller keeps its own handling;
        // every other scheme that gets a context returns true, even when only a snackbar is shown.
        if (url.startsWith("http:") ||
                url.startsWith("https:")) {
            if (openExternally) {
                Logger.i("Opening browser: $url")
                openBrowser(fragment, url)
                return true
            }
            return false
        } else {
            try {
                fragment.context?:return false
                // Parses intent-style URIs; a syntax error is logged and leaves intent null, which
                // leads to the snackbar.
                intent = Intent.parseUri(url, 0)
                // Requiring the browsable category and clearing component and selector means the
                // URI cannot name an explicit target activity.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                Logger.i(intent.toString())
            } catch (e: URISyntaxException) {
                Logger.e(e)
            }

            if (intent != null) {
                val packageManager = fragment.context!!.packageManager
                val info = intent.resolveActivity(packageManager)
                if (info != null) {
                    fragment.context!!.startActivity(intent)
                    Logger.i("Found activity to handle custom urls")
                } else {
                    Logger.w("No activity available to handle action")
                    // No handler but a named package: open its store listing so the user can
                    // install it.
                    val packageId = intent.`package`
                    if (packageId != null)
                        openGooglePlay(fragment.context!!,packageId)
                    else
                        fragment.showSnackbar("No application to complete the action.")
                }
            } else {
                fragment.showSnackbar("No application to complete the action.")
            }
        }
        return true;
    }

    fun openBrowser(fragment: Fragment, url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        val context = fragment.context ?: return false
        if (intent.resolveActivity(context.packageManager) != null) {
            fragment.startActivity(intent)
            return true
        }
        Logger.w("Can't open url: $url")
        return false
    }

    fun openCustomChromeTab(context: Context, url: String) {
        val intentBuilder = CustomTabsIntent.Builder()
        val customTabsIntent = intentBuilder.build()
        customTabsIntent.launchUrl(context, Uri.parse(url))
    }

    fun openGooglePlay(context: Context,packageId: String) {
        try {
            // The market scheme is tried first; if no store app handles it, the same package page
            // opens through its web address.
            context.startActivity(
                    Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageId")))
        } catch (exception: ActivityNotFoundException) {
            context.startActivity(
                    Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$packageId")))
        }

    }

    private val EMAIL_SCHEME = "mailto:"

    @JvmOverloads
    fun sendEmail(fragment: Fragment, email: String, subject: String, body: String? = null): Boolean {

        val packageManager: PackageManager? = fragment.context?.packageManager
        if (packageManager == null) {
            return false
        } else {
            // SENDTO with only the mailto scheme limits matching to email apps; the address goes
            // in as an array because EXTRA_EMAIL is read as a string array.
            val mailIntent = Intent(Intent.ACTION_SENDTO)
                    .setData(Uri.parse(EMAIL_SCHEME))
                    .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                    .putExtra(Intent.EXTRA_SUBJECT, subject)
            // A null or empty body adds no text extra; @JvmOverloads also gives Java callers an
            // overload without body.
            if (!TextUtils.isEmpty(body)) {
                mailIntent.putExtra(Intent.EXTRA_TEXT, body)
            }
            return if (mailIntent.resolveActivity(packageManager) != null) {
                fragment.startActivity(mailIntent)
                true
            } else {
                false
            }
        }
    }

    fun share(context: Context, title: String?, url: String?) {
        // Nothing happens if either value is null; the text is the title, a newline, then the URL,
        // and NEW_TASK lets a non-activity context start it.
        if (title != null && url != null)
            context.startActivity(Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, (title + "\n" + url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }


}
