/*
 * Answers content queries for a TemplateReaderActivity by reading its current edition, reader,
 * header nav bar and cached icon fields. Section lookup takes one of two paths: the reader's
 * current page during normal reading, or the bookmark reader's page when bookmarks are showing.
 * Page position methods turn the activity's page offset into a value, using the header bar's
 * height as a floor or fallback. Two methods cache a drawable as a base64 PNG string on the
 * activity. Caught failures are reported through ReaderManager.reportError and yield null.
 */
package com.sollario.timessdk.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import android.view.View
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateSection
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.util.IContentDelegate
import java.io.ByteArrayOutputStream

class ContentDelegate(private val activity: TemplateReaderActivity) : IContentDelegate {
    override fun getPageCollection(): PageCollection? = activity.currentEdition

    /**
     * In normal reading, the current page's section name picks a section of the current edition.
     * With bookmarks showing, a display-only section is built from the bookmark page instead. A
     * page that is not a TemplatePage, a missing bookmark page or an unmatched name gives null.
     * Any exception, such as the edition not being a TemplateEdition, is reported and also gives
     * null.
     */
    override fun getTemplateSection(): TemplateSection? {
        try {
            if (!activity.showingBookmarks) {
                val currentPage = TemplateReaderActivity.getReader(activity)?.getCurrentPage()
                if (currentPage is TemplatePage) {
                    val edition = activity.getCurrentEdition() as TemplateEdition
                    return edition.getTemplateSections().find { s -> s.name.equals(currentPage.section) }
                }
            } else {
                val bookmarkPage = activity.bookmarkReader?.templatePage
                if (bookmarkPage != null) {
                    val edition = activity.getCurrentEdition() as TemplateEdition
                    val page = edition.templateSections.firstOrNull { section -> section.name.equals(bookmarkPage.section) }
                            ?: return null
                    // The new section's title comes from a string resource whose {{{sectionName}}}
                    // placeholder is replaced by the matched section's name.
                    val ts = TemplateSection()
                    ts.name = activity.getString(R.string.browser_mycontent_sectionTitle).replace("{{{sectionName}}}", page.name)
                    if (!TextUtils.isEmpty(bookmarkPage.sectionColour)) {
                        // sectionColour holds only the components, so "255, 0, 0" becomes
                        // "rgb(255, 0, 0)"; when it is empty, black is used.
                        ts.colour = "rgb(${bookmarkPage.sectionColour})"
                    } else {
                        ts.colour = "rgb(0, 0, 0)"
                    }
                    return ts
                }
                return null
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TemplateReaderActivity.getLogTag(), t))
        }
        return null
    }

    override fun performAction(action: Action) {
        activity.applyActionParams(action.getParams())
    }

    override fun getEditionId(): String? = activity.config?.app?.shortname

    /**
     * Returns the larger of the page offset and the visible header bar's height. An offset of 3
     * with a 120-pixel bar gives 120; a hidden or absent bar counts as 0, so the same offset gives
     * 3.
     */
    override fun getPageIndex(page: TemplatePage): Int {
        val index = activity.getPageOffset(page, false)
        val navHeight = if (TemplateReaderActivity.getHeaderNavBar(activity)?.visibility == View.VISIBLE) TemplateReaderActivity.getHeaderNavBar(activity)?.height ?: 0 else 0
        return Math.max(index, navHeight)
    }

    /**
     * Decodes the gallery drawable only once, then stores both the bitmap and its base64 PNG
     * string on the activity, so later calls return the stored string directly.
     */
    override fun getEditionName(): String? {
        try {
            if (!TextUtils.isEmpty(activity.galleryImageBase64)) {
                return activity.galleryImageBase64
            }
            if (activity.galleryImageBitmap == null) {
                activity.galleryImageBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.image_gallery_transparent)
            }
            val bos = ByteArrayOutputStream()
            val icon = activity.galleryImageBitmap
            icon?.compress(Bitmap.CompressFormat.PNG, 100, bos)
            val image = bos.toByteArray()
            activity.galleryImageBase64 = Base64.encodeToString(image, Base64.DEFAULT)
            return activity.galleryImageBase64
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TemplateReaderActivity.getLogTag(), t))
        }
        return null
    }

    /**
     * Without a reader, or with null or empty page groups, the result is -1.
     */
    override fun getPageIndexByName(name: String): Int = TemplateReaderActivity.getReader(activity)?.let { reader ->
        if (reader.getPageGroups() != null && !reader.getPageGroups().isEmpty()) {
            reader.getPageGroups().getIndexForId(name)
        } else -1
    } ?: -1

    /**
     * Applies the same max rule as getPageIndex, but passes true to getPageOffset and reads the
     * activity's mHeaderNavBar field.
     */
    override fun getPageNumber(page: TemplatePage): Int {
        val number = activity.getPageOffset(page, true)
        val navHeight = if (activity.mHeaderNavBar?.visibility == View.VISIBLE) activity.mHeaderNavBar?.height ?: 0 else 0
        return Math.max(number, navHeight)
    }

    /**
     * Computes a value only while the header bar is absent or its lifecycle state is VISIBLE;
     * otherwise returns 0. A negative offset falls back to the visible bar's height, so offset -1
     * with an 80-pixel bar gives 80.
     */
    override fun findPageNumber(page: TemplatePage): Int? {
        if (activity.mHeaderNavBar == null || activity.mHeaderNavBar?.lifeCycleState == PSNavigationBarView.NavBar_LifeCycle.VISIBLE) {
            val number = activity.getPageOffset(page, true)
            return if (number > -1) number else {
                if (activity.mHeaderNavBar?.visibility == View.VISIBLE) activity.mHeaderNavBar?.height ?: 0 else 0
            }
        }
        return 0
    }

    /**
     * Returns null if any link of the manager chain is null or the loaded model lists no editions.
     */
    override fun getPublishedEdition(identifier: String): PublishedEdition? {
        val sdkManager = activity.sdkManager
        val config = sdkManager?.publishedEditionsManager?.getEditionsModel(null, identifier)
        return config?.allEditions?.firstOrNull()
    }

    /**
     * Uses the same caching as getEditionName, with the video drawable and the activity's video
     * fields.
     */
    override fun getArchiveName(): String? {
        try {
            if (!TextUtils.isEmpty(activity.videoImageBase64)) {
                return activity.videoImageBase64
            }
            if (activity.videoImageBitmap == null) {
                activity.videoImageBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.video_transparent)
            }
            val bos = ByteArrayOutputStream()
            val icon = activity.videoImageBitmap
            icon?.compress(Bitmap.CompressFormat.PNG, 100, bos)
            val image = bos.toByteArray()

            activity.videoImageBase64 = Base64.encodeToString(image, Base64.DEFAULT)
            return activity.videoImageBase64
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TemplateReaderActivity.getLogTag(), t))
        }
        return null
    }

    /**
     * Mirrors findPageNumber with false passed to getPageOffset. An existing bar that is not in
     * the VISIBLE lifecycle state gives 0. A negative offset is replaced by the visible bar's
     * height, or 0.
     */
    override fun findPageIndex(page: TemplatePage): Int? {
        if (TemplateReaderActivity.getHeaderNavBar(activity) != null && TemplateReaderActivity.getHeaderNavBar(activity)?.lifeCycleState != PSNavigationBarView.NavBar_LifeCycle.VISIBLE) {
            return 0
        }
        val index = activity.getPageOffset(page, false)
        return if (index > -1) index else {
            return if (TemplateReaderActivity.getHeaderNavBar(activity)?.visibility == View.VISIBLE) TemplateReaderActivity.getHeaderNavBar(activity)?.height ?: 0 else 0
        }
    }
}
