/*
 * Base holder whose four lifecycle hooks each log the runtime subclass name; RecyclerFragment's
 * adapter calls onRecycle and onDetached, and the fragment calls onPause and onResume.
 */
package com.lorsavan.ui.fragments.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorsavan.utils.Logger

open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    open fun onDetached() {
        Logger.d("${javaClass.simpleName} is now detached.")
    }

    open fun onPause() {
        Logger.d("${javaClass.simpleName} is paused.")
    }

    open fun onResume() {
        Logger.d("${javaClass.simpleName} is resumed.")
    }

    open fun onRecycle() {
        Logger.d("${javaClass.simpleName} is recycled.")
    }

}
