/*
 * Base view holder whose subclasses bind one item of type T for a fragment.
 */
package com.news.rendering

import android.view.View
import androidx.fragment.app.Fragment
import com.lorsavan.ui.fragments.recycler.ViewHolder

abstract class Renderer<T>(view: View) : ViewHolder(view) {
    abstract fun render(fragment: Fragment, item: T)
}
