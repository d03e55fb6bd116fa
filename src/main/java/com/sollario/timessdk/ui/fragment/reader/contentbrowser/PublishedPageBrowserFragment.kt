/*
 * Page browser that sets mVisibility to GONE before the base view setup. After the base argument
 * setup it checks for the "arg_edition_id" key, reporting any failure as a ContentException.
 */
package com.sollario.timessdk.ui.fragment.reader.contentbrowser

import android.os.Bundle
import android.view.View
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException

open class PublishedPageBrowserFragment : TemplatePageBrowserFragment() {

    final override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        if (args != null) {
            try {
                if (args.containsKey("arg_edition_id")) {
                    args.getString("arg_edition_id")
                }
            } catch (e: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
            }
        }
    }

    final override fun setupViews(view: View) {
        // Set before super.setupViews so the base setup sees GONE.
        mVisibility = View.GONE
        super.setupViews(view)
    }

}
