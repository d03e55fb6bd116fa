/*
 * Pushes device and message settings into the app message's web view once, after its first layout
 * pass. On the first global layout callback it unregisters itself, reads the device idiom,
 * orientation and screen size from the context's resources, and sends them with the message style
 * and position as a series of JavaScript calls. The last call sends the screen size in dp and
 * passes an AppMessageLayoutUpdater as its third argument, where every earlier call passes null.
 */
package com.velsarix.android.appmessages

import android.content.res.Configuration
import android.content.res.Resources
import android.view.ViewTreeObserver
import com.dorbeza.R
import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.enums.DeviceOrientation
import com.velsarix.android.enums.PNDeviceIdiom
import java.util.Locale

internal class AppMessageLayoutListener(private val appMessageView: AppMessageController):
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val appMessageView = appMessageView
        val webView = appMessageView.webView
        // Removing the listener before any other work means this setup runs on the first layout
        // pass only, not on every later one.
        webView.getViewTreeObserver().removeOnGlobalLayoutListener(this)

        // Set initial message configurations
        appMessageView.callJavascript("SetPlatform", "android", null)
        val message = appMessageView.message
        val context = appMessageView.context
        val messageStyle = message.style
        // The idiom comes from the R.bool.isTablet resource value, not from the measured screen
        // size.
        val device =
            if (context.resources.getBoolean(R.bool.isTablet)) PNDeviceIdiom.TABLET else PNDeviceIdiom.PHONE
        // Any orientation other than portrait, including an undefined one, is sent as landscape.
        val orientation = if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        ) DeviceOrientation.PORTRAIT
        else DeviceOrientation.LANDSCAPE
        val layoutUpdater = AppMessageLayoutUpdater(appMessageView)
        val displayMetrics = context.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels.toFloat()
        val screenHeight = displayMetrics.heightPixels.toFloat()

        appMessageView.callJavascript("SetDevice", device.name.lowercase(Locale.ROOT), null)
        appMessageView.callJavascript(
            "SetAppMessageStyle",
            messageStyle.name.lowercase(Locale.ROOT),
            null
        )
        val messagePosition = message.getPosition(context)
        appMessageView.callJavascript(
            "SetPosition",
            messagePosition.name.lowercase(Locale.ROOT),
            null
        )
        appMessageView.callJavascript(
            "SetOrientation",
            orientation.name.lowercase(Locale.ROOT),
            null
        )
        PushLoggerHolder.logger.verbose("${webView.width}, ${webView.height}")

        // Dimension sizes must be divided by the device screen density to get a real dp value
        val width = kotlin.math.floor(screenWidth / Resources.getSystem().displayMetrics.density)
        val height =
            kotlin.math.floor(screenHeight / Resources.getSystem().displayMetrics.density)
        appMessageView.callJavascript(
            "AdjustMessageDims",
            mapOf(
                "width" to width,
                "height" to height
            ),
            layoutUpdater
        )
    }
}
