/*
 * Pairs a view-type code with data and hands it to a renderer.
 */
package com.news.rendering

import androidx.fragment.app.Fragment

class Content<T>(val type: Int, val data: T) {
    fun update(fragment: Fragment, renderer: Renderer<T>) {
        renderer.render(fragment, data)
    }
}
