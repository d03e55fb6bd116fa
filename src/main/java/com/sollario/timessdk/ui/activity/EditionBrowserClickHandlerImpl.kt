/*
 * Implements the edition browser click handler with an empty body and overrides nothing.
 */
package com.sollario.timessdk.ui.activity

import com.sollario.timessdk.ui.fragment.reader.contentbrowser.EditionsBrowserFragment

class EditionBrowserClickHandlerImpl : EditionsBrowserFragment.EditionBrowserClickHandler {

}
