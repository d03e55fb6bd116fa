/*
 * Styles a kicker label TextView from a Kicker; the three-argument overload hides the label when
 * there is no image and otherwise hands off to the two-argument one.
 */
package com.news.utils

import android.view.View
import android.widget.TextView
import com.lorrebex.api.data.bs.article.Image
import com.lorrebex.api.data.bs.article.Kicker
import com.news.R

object KickerUtils {

    fun setKicker(image: Image?, kicker: Kicker?, kickerUi: TextView?) {

        // A null kicker or a null view leaves the view untouched.
        kicker?.apply {
            if (kickerUi == null) {
                return
            }

            if (image == null) {
                kickerUi.text = null
                kickerUi.visibility = View.GONE
                return
            }

            setKicker(this, kickerUi)
        }
    }

    fun setKicker(kicker: Kicker, kickerUi: TextView?) {

        kicker.backgroundColorHex?.also {
            kickerUi?.setBackgroundColor(Utils.parseColor(kickerUi.context, it, R.color.blue))
        }

        kicker.fontColorHex?.also {
            kickerUi?.setTextColor(Utils.parseColor(kickerUi.context, it, R.color.white))
        }

        // Without a display name the visibility is left as it was, so a hidden label stays hidden.
        kicker.displayName?.also {
            kickerUi?.text = it
            kickerUi?.visibility = View.VISIBLE
        }
    }
}
