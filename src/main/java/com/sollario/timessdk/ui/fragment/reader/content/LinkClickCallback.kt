/*
 * Passes link clicks from the template web view, with their action and id, unchanged to the
 * fragment's onLinkClick.
 */
package com.sollario.timessdk.ui.fragment.reader.content

internal class LinkClickCallback(private val fragment: TemplatePageFragment) : TemplateWebViewFragment.ClickListener {

    override fun onClick(action: String?, id: Int?) {
        fragment.onLinkClick(action, id)
    }

}
