/*
 * Takes an edition just parsed from the network and, when a stored copy exists, merges it into
 * that copy so the stored object is the one kept. Template editions then fetch their additional
 * content through TemplateAdditionalContentListener. Other editions copy the cache flag and the
 * bookmarked and downloaded options onto the edition. They then either fetch articles through
 * EditionArticlesListener, when downloaded and not a popup, or insert at once through
 * EditionInsertListener.
 */
package com.sollario.reader_sdk.component.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;

import java.util.List;

class EditionStoreListener implements IContentManager.IContentListener<PageCollection> {
    final EditionAddListener addListener;
    final PageCollection dbEdition;

    public EditionStoreListener(EditionAddListener addListener, PageCollection pageCollection) {
        this.addListener = addListener;
        this.dbEdition = pageCollection;
    }

    @Override
    public void failed(ContentException e) {
        if (this.addListener.contentListener != null) {
            this.addListener.contentManager.notifyContentListeners(this.addListener.editionGuid, e, null);
        }
    }

    @Override
    public void deliverContent(PageCollection networkEdition) {
        // The stored object takes in the network content and replaces it from here on, so the
        // later steps and the database work on a single instance.
        if (this.dbEdition != null) {
            this.dbEdition.addContent(networkEdition);
            networkEdition = this.dbEdition;
        }
        if (networkEdition instanceof TemplateEdition) {
            // checkReaderPages runs only when merging into an existing stored edition.
            if (this.dbEdition != null) {
                this.addListener.contentManager.checkReaderPages(networkEdition, "template");
            }
            this.addListener.contentManager.getEditionAdditionalContent(networkEdition, this.addListener.options, new TemplateAdditionalContentListener(this, networkEdition));
            return;
        }
        if (this.dbEdition != null) {
            this.addListener.contentManager.checkReaderPages(networkEdition, "normal");
        }
        List<BaseReaderPage> pages = networkEdition.getPages();
        if (pages != null) {
            for (BaseReaderPage readerPage : pages) {
                // Each page takes the edition's from-cache flag.
                readerPage.setIsFromCache(networkEdition.isFromCache());
            }
            // Missing options or an empty pageType fall back to normal.
            final String pageType = (this.addListener.options == null || TextUtils.isEmpty(this.addListener.options.pageType)) ? "normal" : this.addListener.options.pageType;
            boolean isDownloaded = false;
            // bookmarked and downloaded are nullable Booleans; a null leaves the edition's own
            // flag as it is.
            if (this.addListener.options != null && this.addListener.options.bookmarked != null) {
                networkEdition.setIsBookmarked(this.addListener.options.bookmarked);
            }
            if (this.addListener.options != null && this.addListener.options.downloaded != null) {
                networkEdition.setIsDownloaded(this.addListener.options.downloaded);
                isDownloaded = this.addListener.options.downloaded.booleanValue();
            }
            // For example, downloaded set to true with pageType normal fetches the articles before
            // storing. A popup, or an edition that is not downloaded, goes straight to insert.
            if (!pageType.equals("popup") && isDownloaded) {
                this.addListener.contentManager.getEditionAdditionalContent(networkEdition, this.addListener.options, new EditionArticlesListener(this, networkEdition, pageType));
            } else {
                this.addListener.contentManager.insertEditionIfNeeded(networkEdition, pages, pageType, new EditionInsertListener(this));
            }
        } else {
            // An edition with no page list is reported for the guid as a cache error.
            ContentException e = new ContentException(ContentException.Reason.CACHE_ERROR, PSContentManager.getTag());
            this.addListener.contentManager.notifyContentListeners(this.addListener.editionGuid, e, null);
        }
    }
}
