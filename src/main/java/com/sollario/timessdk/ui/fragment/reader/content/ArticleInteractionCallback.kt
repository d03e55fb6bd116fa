/*
 * Connects the popup page's article actions to the fragment for one TemplatePage; only sharing
 * does anything, while text-to-speech and print are left empty.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment

internal class ArticleInteractionCallback(private val fragment: TemplatePageFragment, private val page: TemplatePage) : PopupPageFragment.ArticleInteractionListener {

    override fun textToSpeech() {
    }

    override fun print() {
    }

    override fun share() {
        try {
            if (fragment.usable())
                // Uses the page's displayName as both title and text and passes its url. Nothing
                // happens when the fragment is not usable or no reader or sharing manager is
                // present.
                fragment.readerManager?.sharingManager?.share(fragment.activity, page.displayName, page.displayName, page.url, fragment.sharingConfig)
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "TemplatePageFragment", ex))
        }
    }

}
