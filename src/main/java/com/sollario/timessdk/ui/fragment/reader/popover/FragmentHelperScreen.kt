/*
 * Shows one HelperScreen passed in the fragment arguments under "arg_content". setupViews fills
 * the layout from the screen that setupArguments stored, and leaves the inflated views as they are
 * when none was stored. The background colour, the description colour and the picture for the
 * current orientation all come from the screen's fields. The picture is loaded through the SDK's
 * image manager.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorbeza.R
import com.sollario.configlib.model.ExtendedStyleSettings
import com.sollario.configlib.model.HelperScreen
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.ColourUtils

/**
 * One helper screen: its picture for the orientation, title and description, in its colours.
 */
open class FragmentHelperScreen : BaseFragment() {
    var helperScreen: HelperScreen? = null

    /** The helper screens' style from the reader settings of the app config. */
    val extendedStyle: ExtendedStyleSettings?
        get() = SdkManagerInstance.sdkManager?.configModel?.styling?.readerSettings?.helperScreens

    override fun getLayout(): Int {
        return R.layout.fragment_reader_helperscreen
    }

    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        // A missing bundle, a missing key or a value of another type leaves helperScreen null.
        helperScreen = args?.getParcelable("arg_content") as? HelperScreen
    }

    override fun setupViews(root: View) {
        super.setupViews(root)
        try {
            helperScreen?.run {
                // parseColour gives 0 for an empty or unreadable colour, and 0 as an ARGB int is
                // fully transparent.
                root.setBackgroundColor(ColourUtils.parseColour(color))
                root.findViewById<TextView>(R.id.image_title)?.text = title
                root.findViewById<TextView>(R.id.image_description)?.run {
                    text = description
                    // An empty textColor keeps the layout's colour for the description. The title
                    // never takes textColor.
                    if (!TextUtils.isEmpty(textColor)) setTextColor(ColourUtils.parseColour(textColor))
                }
                // Landscape picks largeLandscape; portrait and any other orientation value pick
                // largePortrait.
                val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                SdkManagerInstance.sdkManager?.readerManager?.imageManager?.loadImage(
                    root.findViewById<ImageView>(R.id.layout_imageview), if (landscape) largeLandscape else largePortrait
                )
            }
        } catch (T: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "FragmentHelperScreen", T))
        }
    }
}
