/*
 * Answers the reader SDK's content questions by reading the fragment's reader, bookmark reader,
 * config, toolbar configs and header views. Most methods catch any Throwable, report it through
 * ReaderManager.reportError and return null or a fallback. performAction and getPageIndexByName
 * use !! and let a null throw to the caller. Two getters encode a drawable to Base64 PNG once and
 * cache the bitmap and string on the fragment, so later calls and other users of those fields
 * share the result. getPageIndex and getPageNumber delegate to the find methods, which return a
 * scaled toolbar height or a header height.
 */
package com.sollario.timessdk.ui.fragment.withtoolbar

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import android.view.View

import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateSection
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.util.IContentDelegate

import java.io.ByteArrayOutputStream

class ContentDelegate(private val fragment: EditionsWithToolbarFragment) : IContentDelegate {

    override fun getPageCollection(): PageCollection? {
        return fragment.reader?.pageCollection
    }

    override fun getTemplateSection(): TemplateSection? {
        try {
            // In normal mode the current page's section is looked up by name; in bookmark mode a
            // new section is built that carries a formatted title and colour.
            if (!fragment.bookmarkMode) {
                val currentPage = fragment.reader?.currentPage
                if (currentPage is TemplatePage) {
                    // The cast throws if the reader or collection is null or not a
                    // TemplateEdition; the catch below reports it and returns null. firstOrNull
                    // gives null when no section name matches, and equals compares
                    // case-sensitively.
                    return (fragment.reader?.pageCollection as TemplateEdition).templateSections.firstOrNull { it.name.equals(currentPage.section) }
                }
            } else {
                // The page comes from the bookmark reader, but its section is still looked up in
                // the main reader's page collection.
                val page = fragment.bookmarkReader?.templatePage
                if (page != null) {
                    val section = (fragment.reader?.pageCollection as TemplateEdition).templateSections.firstOrNull { it.name.equals(page.section) }
                    return if (section == null) null else {
                        val bookmarkSection = TemplateSection()
                        // Every occurrence of the literal placeholder in the title resource is
                        // replaced by the matched section's name.
                        bookmarkSection.name = (fragment.getString(R.string.browser_mycontent_sectionTitle)).replace("{{{sectionName}}}", section.name)
                        // For example, a sectionColour of "255, 0, 0" gives "rgb(255, 0, 0)"; a
                        // null or empty colour gives "rgb(0, 0, 0)".
                        if (!TextUtils.isEmpty(page.sectionColour)) {
                            bookmarkSection.colour = "rgb(" + page.sectionColour + ")"
                        } else {
                            bookmarkSection.colour = "rgb(" + "0, 0, 0" + ")"
                        }
                        bookmarkSection
                    }
                }
            }
            return null
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, ContentDelegate::class.java.simpleName, ex))
            return null
        }
    }

    override fun performAction(action: Action?) {
        // The action must be non-null; a null throws NullPointerException here, and nothing
        // catches it.
        fragment.performAction(action!!.params)
    }

    override fun getEditionId(): String? {
        // Null when either the config or its app is null.
        return fragment.config?.app?.shortname
    }

    override fun getPageIndex(page: TemplatePage?): Int {
        return findPageIndex(page)
    }

    /**
     * Returns a Base64 PNG of the gallery image, encoded once and cached on the fragment so later
     * calls skip decoding and compressing.
     */
    override fun getEditionName(): String? {
        return try {
            // A non-empty cached string is returned as is, and the bitmap is decoded from
            // resources at most once.
            if (!TextUtils.isEmpty(fragment.galleryBase64)) {
                fragment.galleryBase64
            } else {
                if (fragment.galleryBitmap == null) {
                    fragment.galleryBitmap = BitmapFactory.decodeResource(fragment.resources, R.drawable.image_gallery_transparent)
                }
                val byteArrayOutputStream = ByteArrayOutputStream()
                // PNG is lossless, so the quality argument of 100 has no effect.
                fragment.galleryBitmap?.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                val byteArray = byteArrayOutputStream.toByteArray()
                // Base64.DEFAULT wraps lines. If the bitmap is null, the string is empty, so the
                // next call runs the encoding again.
                fragment.galleryBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT)
                fragment.galleryBase64
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, ContentDelegate::class.java.simpleName, ex))
            null
        }
    }

    override fun getPageIndexByName(pageName: String?): Int {
        // Throws if the reader is null; no catch here, so the exception reaches the caller.
        return fragment.reader!!.pageGroups.getIndexForId(pageName)
    }

    override fun getPageNumber(page: TemplatePage?): Int {
        return findPageNumber(page)
    }

    override fun findPageNumber(page: TemplatePage?): Int {
        try {
            // A null or empty template name skips the config lookup and goes straight to the
            // header fallback.
            val pageTemplate = page?.originalTemplateName
            if (!TextUtils.isEmpty(pageTemplate)) {
                // Find toolbar config by template name
                val config = fragment.toolbarConfigForTemplate(pageTemplate)
                val height = config?.height

                // If hide toolbar applied (height = 0) completely, return 0
                // Otherwise apply the SDK's scale
                if (null != height) {
                    // Example: height 50 with scale 1.5 gives 75, and 45 × 1.5 = 67.5 truncates to
                    // 67. Without an SDK manager the scale is 1.
                    return if (0 == height) 0 else (height * (SdkManagerInstance.sdkManager?.scale ?: 1f)).toInt()
                }
            }
        } catch (ex: Throwable) {
            // After reporting, control falls through to the header fallback rather than returning.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, ContentDelegate::class.java.simpleName, ex))
        }

        // If header visible attempt to return height
        return if (fragment.mHeaderNavBar != null && fragment.mHeaderNavBar?.visibility == View.VISIBLE) fragment.mHeaderNavBar?.height
                ?: 0 else 0
    }

    override fun getPublishedEdition(editionId: String?): PublishedEdition? {
        // Null when the model holds no editions.
        return fragment.sdkManager?.publishedEditionsManager?.findEditions(null, editionId)?.allEditions?.firstOrNull()
    }

    override fun getArchiveName(): String? {
        return try {
            // Uses the same caching as getEditionName, with separate fields for the video image,
            // so the two caches never overwrite each other.
            if (!TextUtils.isEmpty(fragment.videoBase64)) {
                fragment.videoBase64
            } else {
                if (fragment.videoBitmap == null) {
                    fragment.videoBitmap = BitmapFactory.decodeResource(fragment.resources, R.drawable.video_transparent)
                }
                val byteArrayOutputStream = ByteArrayOutputStream()
                fragment.videoBitmap?.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                val byteArray = byteArrayOutputStream.toByteArray()
                fragment.videoBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT)
                fragment.videoBase64
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, ContentDelegate::class.java.simpleName, ex))
            null
        }
    }

    override fun findPageIndex(page: TemplatePage?): Int {
        try {
            if (!TextUtils.isEmpty(page?.originalTemplateName)) {
                // Find toolbar config for the page
                val config = fragment.toolbarConfigForPage(page)
                val height = config?.height

                // If hide toolbar applied (height = 0) completely, return 0
                // Otherwise apply the SDK's scale
                if (null != height) {
                    return if (0 == height) 0 else (height * (SdkManagerInstance.sdkManager?.scale ?: 1f)).toInt()
                }
            }
        } catch (ex: Throwable) {
            // Reported errors fall through to the header fallback below.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, ContentDelegate::class.java.simpleName, ex))
        }

        // If header visible attempt to return height
        return if (fragment.headerView != null && fragment.headerView?.visibility == View.VISIBLE) fragment.headerView?.height
                ?: 0 else 0
    }
}
