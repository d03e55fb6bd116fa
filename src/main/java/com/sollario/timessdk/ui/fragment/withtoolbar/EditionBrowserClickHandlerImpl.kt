/*
 * Implements the browser click handler interface with no members of its own.
 */
package com.sollario.timessdk.ui.fragment.withtoolbar

import com.sollario.timessdk.ui.fragment.reader.contentbrowser.EditionsBrowserFragment

class EditionBrowserClickHandlerImpl() : EditionsBrowserFragment.EditionBrowserClickHandler {
}
