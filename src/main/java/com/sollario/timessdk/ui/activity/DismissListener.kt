/*
 * Forwards popover dismiss callbacks to the activity, which removes its standalone fragment.
 */
package com.sollario.timessdk.ui.activity

import com.sollario.timessdk.ui.fragment.reader.popover.IDismissListener

class DismissListener(private val activity: TemplateReaderActivity) : IDismissListener {
    override fun dismiss() {
        activity.dismissStandaloneFragment()
    }
}
