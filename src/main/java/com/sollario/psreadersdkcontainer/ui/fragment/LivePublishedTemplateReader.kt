/*
 * Reader fragment that swaps the inherited page sharing for a custom path for template pages, and
 * unregisters itself from the action manager when destroyed. doSharePage first checks that the
 * shown fragment and the page allow sharing. It then builds ReaderShare data and a
 * ReaderShareTemplate for either an article-like page or a plain page, resolves an optional image
 * and calls the reader manager's sharing manager. When a check fails or anything throws, it falls
 * back to the inherited share.
 */
package com.sollario.psreadersdkcontainer.ui.fragment

import android.net.Uri

import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.fragment.reader.PublishedTemplateReader
import com.sollario.timessdk.ui.fragment.reader.content.TemplateDpsPageFragment
import com.sollario.timessdk.ui.fragment.reader.content.TemplatePageFragment
import com.sollario.timessdk.ui.fragment.reader.content.TemplatePdfCoverFragment
import com.sollario.timessdk.ui.fragment.reader.content.TemplatePdfPage
import com.sollario.timessdk.ui.fragment.reader.content.TemplatePdfRearCoverFragment
import com.sollario.timessdk.util.ReaderShare
import com.sollario.timessdk.util.ReaderShareTemplate
import com.sollario.timessdk.util.SharedTypes

open class LivePublishedTemplateReader : PublishedTemplateReader() {

    /**
     * The base teardown runs first. Any Throwable from looking up the manager or removing the
     * observer is reported as a ContentException instead of escaping onDestroy.
     */
    final override fun onDestroy() {
        super.onDestroy()
        try {
            val r = ReaderManagerInstance.getInstance()
            r.getActionManager().removeObserver(this);
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t));
        }
    }

    final override fun doSharePage(selectedPage: BaseReaderPage?) {
        try {
            // When usable() is false, nothing is shared here and control drops to the inherited
            // doSharePage.
            if (this.usable()) {
                val currentFragment = this.mPagesAdapter.getExistingFragment(this.mViewPager.currentItem);
                // This is true only when the fragment at the pager's current item is one of the
                // five template page types, and either the allowShareAllPageTypes flag is set or
                // the selected page's template is templateArticle, page_pdf or replica_pdf_page.
                // For example, a TemplatePdfPage showing a "contents" page with the flag off gives
                // false, and the default share runs.
                val multiShareAvailable =
                    ((currentFragment is TemplatePageFragment || currentFragment is TemplatePdfPage || currentFragment is TemplatePdfCoverFragment || currentFragment is TemplatePdfRearCoverFragment || currentFragment is TemplateDpsPageFragment)
                            && (resources.getBoolean(R.bool.flags_reader_allowShareAllPageTypes)
                            || ((selectedPage as? TemplatePage)?.originalTemplateName == "templateArticle" || (selectedPage as? TemplatePage)?.originalTemplateName == "page_pdf"
                            || (selectedPage as? TemplatePage)?.originalTemplateName == "replica_pdf_page")))

                if (selectedPage is TemplatePage && multiShareAvailable) {
                    val sdkManager = SdkManagerInstance.sdkManager

                    // This is false when there is no SDK manager, and it is passed to each
                    // resolveImageUrl call. If the collection is not a TemplateEdition, the cast
                    // throws and the catch below takes over.
                    val customShareEditionLinks =
                        sdkManager?.shouldUseLowRes((mPageCollection as TemplateEdition?)?.editionGuid) ?: false

                    // The page id is used as the ReaderShare id for plain pages and as the
                    // {{{pageId}}} value in the link.
                    val filename = selectedPage.id
                    var imagePath:Uri? = null

                    val sdkConfig = sdkManager?.config
                    val templateSharing: ReaderShareTemplate
                    val shareData: ReaderShare
                    val sharingText: String?
                    val sharingSubject: String?
                    val edition = getContentDelegate()?.getPublishedEdition(selectedPage.getEditionGuid() ?: "")
                    // Article-like templates share the page's first full article. Any other
                    // template, such as page_pdf, is shared as an edition page.
                    if (selectedPage.getOriginalTemplateName() != null && (listOf(
                            "templateArticle",
                            "contents",
                            "templateContents",
                            "templateSection"
                        ).contains(
                            selectedPage.getOriginalTemplateName()
                        ))
                    ) {
                        //sharing an article from the contents page/section
                        val sharingType = if ((selectedPage.getOriginalTemplateName() == "templateArticle")) SharedTypes.TemplateArticle else SharedTypes.TemplateSection

                        //share data
                        val fullArticle: TemplateArticle? = selectedPage.getFullArticles()?.get(0)
                        // Holds the headline with <br /> removed, so "Big<br />News" becomes
                        // "BigNews". It is empty when there is no article or headline.
                        val articleLink = fullArticle?.getHeadline()?.replace("<br />", "") ?: ""

                        // Only the first image is used. An empty article or image list makes
                        // get(0) throw, which leads to the default share.
                        val imageUrl = fullArticle?.images?.get(0)?.image
                        val imageUrlSmall = fullArticle?.images?.get(0)?.imageSmall
                        val articlePath = sdkManager?.resolveImageUrl(imageUrl, imageUrlSmall, customShareEditionLinks, (getContentDelegate()?.getPageCollection() as TemplateEdition?)?.editionGuid)
                        imagePath = shareImageUri(fullArticle?.getHeadline(), fullArticle?.editionGuid, articlePath)
                        val context = requireContext()

                        //Use the SDK to build the sharing texts:
                        shareData = ReaderShare(
                            articleLink, fullArticle?.shareLink, fullArticle?.sectionName, fullArticle?.id, byline = fullArticle?.byline, date = fullArticle?.dateCreated, pageNum = selectedPage.pageNum.toString(), editionName = edition?.name, archiveName = (mPageCollection as TemplateEdition?)?.name
                        )
                        templateSharing = ReaderShareTemplate(context, sdkConfig, shareData)
                        sharingText = articleLink
                        // In this branch the share text is the headline, while the subject is the
                        // template's text for the article or section type.
                        sharingSubject = templateSharing.getShareText(sharingType)
                    } else {
                        //sharing a page...
                        val sharingType = SharedTypes.EditionPage
                        val context = requireContext()

                        //share data
                        shareData = ReaderShare(
                            null,
                            null,
                            getContentDelegate()?.getTemplateSection()?.name,
                            filename,
                            byline = null,
                            date = selectedPage.date,
                            pageNum = selectedPage.pageNum.toString(),
                            editionName = edition?.name,
                            archiveName = (mPageCollection as TemplateEdition?)?.name
                        )
                        templateSharing = ReaderShareTemplate(context, sdkConfig, shareData)
                        sharingText = templateSharing.getShareText(sharingType)

                        // An image is attached to a page share only when this resource flag is
                        // true; otherwise imagePath stays null.
                        if (resources.getBoolean(R.bool.flag_reader_attachImageToEditionShare)) {
                            val editionGuid = selectedPage.editionGuid
                            var articlePath: String? = null
                            // Both URL arguments are the page thumbnail. With no SDK manager,
                            // articlePath stays null and no image is attached.
                            if (sdkManager != null) {
                                val imageUrl = selectedPage.thumbnailUrl
                                val imageUrlSmall = selectedPage.thumbnailUrl
                                articlePath = sdkManager.resolveImageUrl(imageUrl, imageUrlSmall, customShareEditionLinks, (getContentDelegate()?.getPageCollection() as TemplateEdition?)?.editionGuid)
                            }

                            imagePath = shareImageUri(filename, editionGuid, articlePath)
                        }
                        // This is the same call as the share text, so a page share gets an
                        // identical text and subject.
                        sharingSubject = templateSharing.getShareText(sharingType)
                    }

                    // The link argument comes from the defaults_sharing_articleLink template, with
                    // the page id, the page's edition guid and the archive name (or an empty
                    // string) substituted in. A null id or edition guid makes !! throw, which the
                    // catch handles.
                    ReaderManagerInstance.getInstance().sharingManager.share(
                        activity,
                        sharingText,
                        sharingSubject,
                        getString(R.string.defaults_sharing_articleLink).replace("{{{pageId}}}", filename!!).replace("{{{editionId}}}", selectedPage.editionGuid!!).replace("{{{shortcode}}}", getContentDelegate()?.getArchiveName() ?: ""),
                        imagePath,
                        this@LivePublishedTemplateReader.mRootView
                    )
                    // Skips the inherited share once the custom share has been handed off.
                    return;
                }
            }
        } catch (e: Exception) {
            // Any Exception from the checks, casts, lookups or share call is reported here, and
            // the default share then runs. Unlike in onDestroy, throwables that are not Exceptions
            // are not caught.
            ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION, javaClass.simpleName, e
                    )
                );
        }

        //fall back to the default sharing
        super.doSharePage(selectedPage);
    }

    /** The image shared with an article or page: its address as a Uri (none without one). */
    private fun shareImageUri(name: String?, editionGuid: String?, path: String?): Uri? =
        if (path.isNullOrEmpty()) null else Uri.parse(path)


}
