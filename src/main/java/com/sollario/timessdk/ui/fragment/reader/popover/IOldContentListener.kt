/*
 * Callback fired by FragmentOldArticle's buttons, receiving its editionId or null.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

interface IOldContentListener {
    fun onContentSelected(pageId: String?)
}
