/*
 * Starts outside activities from a fragment or context: dialing, browsing, custom tabs, the store,
 * gallery picking, camera capture and email. Most methods first check resolveActivity and return
 * false when no app handles the intent. call, pickPhoto and takePhoto pass the launch as a lambda
 * to the fragment's execute together with a permission name, so true only means an activity was
 * found.
 */
package com.news.common.utils

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.news.common.ui.fragments.BaseFragment
import java.io.File

object Launcher {

    private const val EMAIL_SCHEME = "mailto:"
    private const val TEL_SCHEME = "tel:"

    /**
     * Resolves the picked image Uri to a file system path by querying its DATA column through the
     * fragment's content resolver; a null Uri, detached fragment or null cursor gives null.
     */
    private fun extractPath(fragment: Fragment, intent: Intent): String? {
        var path: String? = null
        val uri = intent.data
        if (uri != null) {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val context = fragment.context
            if (context != null) {
                val cursor = context.contentResolver.query(uri, projection, null, null, null)
                if (cursor != null) {
                    // An empty cursor or a missing column leaves the path null.
                    val hasRow = cursor.moveToFirst()
                    val columnIndex = cursor.getColumnIndex(projection[0])
                    val filepath = if (hasRow && columnIndex >= 0) cursor.getString(columnIndex) else null
                    cursor.close()
                    // A null file path becomes an empty Uri, which fails the isEmpty check, so
                    // path stays null.
                    val photo = Uri.parse(filepath ?: "")
                    if (!TextUtils.isEmpty(photo.toString())) {
                        path = photo.path
                    }
                }
            }
        }

        return path
    }

    /**
     * Builds a tel: Uri from the number, for example 5551234 becomes tel:5551234, and returns
     * false when there is no context, package manager or dialer.
     */
    fun call(fragment: BaseFragment<*>, phone: String): Boolean {
        val context = fragment.context ?: return false
        val packageManager = context.packageManager ?: return false
        val intent = Intent(Intent.ACTION_CALL, Uri.parse(TEL_SCHEME + phone))
        if (intent.resolveActivity(packageManager) == null)
            return false

        fragment.execute(Manifest.permission.CALL_PHONE) { fragment.startActivity(intent) }
        return true
    }

    /**
     * Null whenever extractPath could not resolve a path from the intent's data.
     */
    fun extractPhoto(fragment: Fragment, intent: Intent): File? {
        val path = extractPath(fragment, intent)
        return if (path != null) File(path) else null
    }

    fun openBrowser(fragment: Fragment, id: Int): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(fragment.getString(id))
        val context = fragment.context
        return if (context != null && intent.resolveActivity(context.packageManager) != null) {
            fragment.startActivity(intent)
            true
        } else {
            false
        }
    }

    /**
     * Same as the resource overload, but takes the address directly.
     */
    fun openBrowser(fragment: Fragment, url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        val context = fragment.context
        return if (context != null && intent.resolveActivity(context.packageManager) != null) {
            fragment.startActivity(intent)
            true
        } else {
            false
        }
    }

    /**
     * Does no resolveActivity check; requireContext throws when the fragment is not attached.
     */
    fun openCustomChromeTab(fragment: Fragment, url: String) =
        CustomTabsIntent.Builder().build()
            .launchUrl(fragment.requireContext(), Uri.parse(url))

    /**
     * Tries the store app's market: link first; only an ActivityNotFoundException falls back to
     * the web store page, and that fallback has no catch of its own.
     */
    fun openGooglePlay(context: Context, packageId: String) {
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageId")
                )
            )
        } catch (ex: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageId")
                )
            )
        }
    }

    /**
     * Opens the gallery picker; the chosen image arrives in the fragment's result callback under
     * code, where extractPhoto can turn it into a File.
     */
    fun pickPhoto(fragment: BaseFragment<*>, code: Int): Boolean {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        val context = fragment.context
        return if (context != null && intent.resolveActivity(context.packageManager) != null) {
            fragment.execute(Manifest.permission.READ_EXTERNAL_STORAGE) {
                fragment.startActivityForResult(
                    intent,
                    code
                )
            }
            true
        } else {
            false
        }
    }

    @JvmOverloads
    fun sendEmail(fragment: Fragment, email: String, subject: String, body: String? = null): Boolean {
        val context = fragment.context ?: return false
        val packageManager = context.packageManager ?: return false
        val intent = Intent(Intent.ACTION_SENDTO)
            .setData(Uri.parse(EMAIL_SCHEME))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            .putExtra(Intent.EXTRA_SUBJECT, subject)

        // A null or empty body is left out rather than sent as blank text.
        if (!TextUtils.isEmpty(body)) {
            intent.putExtra(Intent.EXTRA_TEXT, body)
        }

        if (intent.resolveActivity(packageManager) == null)
            return false

        fragment.startActivity(intent)
        return true
    }

    /**
     * Asks the camera to write a new JPEG and returns that file's path at once, before any capture
     * runs; the caller must keep it to read the image when the result arrives, and gets null when
     * no camera app exists.
     */
    fun takePhoto(fragment: BaseFragment<*>, code: Int): String? {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val context = fragment.context
        return if (context != null && intent.resolveActivity(context.packageManager) != null) {
            // File name uses the current time in milliseconds, for example 1700000000000.jpg, so
            // captures made in separate milliseconds do not collide. The camera gets a content Uri
            // of the app's share provider (its external cache root), as a file Uri may not leave the app.
            val storageDir = context.externalCacheDir
            val timestamp = System.currentTimeMillis()
            val imageFile = File(storageDir, "$timestamp.jpg")
            val photoUri = FileProvider.getUriForFile(context, context.packageName + ".shareProvider", imageFile)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            fragment.execute(Manifest.permission.READ_EXTERNAL_STORAGE) {
                fragment.startActivityForResult(
                    intent,
                    code
                )
            }
            // The path is returned even if the photo is never taken, so the file may not exist.
            imageFile.path
        } else {
            null
        }
    }
}
