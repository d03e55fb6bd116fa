/*
 * Slides the activity's content view along with the menu drawer; open, close and state change
 * events do nothing. A missing content view skips the move, and errors are reported rather than
 * thrown.
 */
package com.sollario.timessdk.ui.activity

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException

class MenuDrawerListener(private val activity: TemplateReaderActivity) : DrawerLayout.DrawerListener {
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        try {
            val contentView = activity.contentView ?: return
            // Negating the value shifts the content opposite to the drawer: a 300-pixel drawer at
            // offset 0.5 gives translationX -150.
            contentView.translationX = drawerView.width * slideOffset * -1
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TemplateReaderActivity.getLogTag(), t))
        }

    }

    override fun onDrawerOpened(drawerView: View) {}

    override fun onDrawerClosed(drawerView: View) {}

    override fun onDrawerStateChanged(newState: Int) {}
}
