/*
 * Moves the fragment's content view in step with the drawer as it slides. Only the slide callback
 * does anything.
 */
package com.sollario.timessdk.ui.fragment.withtoolbar

import android.view.View

import androidx.drawerlayout.widget.DrawerLayout

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException

class DrawerListener(val fragment: EditionsWithToolbarFragment) : DrawerLayout.DrawerListener {

    override fun onDrawerStateChanged(newState: Int) {}

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        try {
            val navAnim = fragment.contentView ?: return
            // Example: a drawer 300 px wide at offset 0.5 shifts the content by -150; at offset 0
            // it returns to 0. A null content view leaves it untouched.
            navAnim.translationX = drawerView.width * slideOffset * -1
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, DrawerListener::class.java.simpleName, ex))
        }
    }

    override fun onDrawerClosed(drawerView: View) {}

    override fun onDrawerOpened(drawerView: View) {}
}
