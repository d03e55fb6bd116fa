/*
 * Final helper screen: it adds an exit button to the base helper-screen layout, which closes the
 * screen through the activity's back handling and is styled from the inherited extendedStyle.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.ColourUtils

class FragmentHelperScreenFinalPage() : FragmentHelperScreen() {

    override fun getLayout(): Int {
        return R.layout.fragment_reader_helperscreen_finalpage
    }

    override fun setupViews(root: View) {
        super.setupViews(root)

        try {
            (root.findViewById<View>(R.id.helperScreen_exitButton) as AppCompatButton?)?.run {
                setOnClickListener {
                    // Nothing happens if the fragment is no longer attached to an activity.
                    activity?.onBackPressed()
                }

                extendedStyle?.style?.run {
                    val txt = value
                    val font = font

                    setBackgroundColor(ColourUtils.parseColour(backgroundColor))

                    // The font's colour is used unless it is null or empty, in which case the
                    // style's textColor is used; a result of Color.TRANSPARENT leaves the button's
                    // current colour.
                    val parsedColor = ColourUtils.parseColour(if(TextUtils.isEmpty(font?.color)) textColor else font?.color)

                    if (parsedColor != Color.TRANSPARENT) {
                        setTextColor(parsedColor)
                    }

                    if (!TextUtils.isEmpty(txt)) {
                        text = txt
                    }

                    font?.run {
                        val fontName = name

                        if (!TextUtils.isEmpty(fontName)) {
                            // If sdkManager or its styling manager is missing, f stays null and
                            // the button's typeface is set to null rather than left unchanged.
                            var f: Typeface? = null
                            SdkManagerInstance.sdkManager?.readerManager?.stylingManager?.run {
                                f = getFont(fontName)
                            }
                            typeface = f
                        }
                    }
                }
            }
        } catch (T: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,"FragmentHelperScreen", T))
        }
    }
}
