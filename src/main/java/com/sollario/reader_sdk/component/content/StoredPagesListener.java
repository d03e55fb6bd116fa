/*
 * Handles the pages read from storage for an edition that has a files path but no loaded content.
 * If the number of pages read matches the edition's page count, they are attached and the edition
 * goes straight to the store listener. Otherwise, or on failure, the edition feed at the given URI
 * is requested. When no pages were stored, a Feed already held in the manager's LRU cache under
 * that URI is reused before falling back to the network.
 */
package com.sollario.reader_sdk.component.content;

import android.net.Uri;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.List;

class StoredPagesListener implements IContentManager.IContentListListener<List<? extends BaseReaderPage>> {
    final IContentManager.IContentListener feedListener;
    final PageCollection dbEdition;
    final IContentManager.IContentListener editionListener;
    final Uri uri;
    final EditionAddListener addListener;

    public StoredPagesListener(EditionAddListener addListener, PageCollection dbEdition, IContentManager.IContentListener editionListener, Uri uri, IContentManager.IContentListener feedListener) {
        this.addListener = addListener;
        this.dbEdition = dbEdition;
        this.editionListener = editionListener;
        this.uri = uri;
        this.feedListener = feedListener;
    }

    @Override
    public void deliverContent(List<? extends BaseReaderPage> readerPages) {
        if (readerPages != null && readerPages.size() > 0) {
            if (this.dbEdition instanceof ReaderEdition) {
                boolean isReader = false;
                // For popup requests the stored pages are also set as grouped articles on a
                // ReaderEdition.
                if (this.addListener.options != null && "popup".equalsIgnoreCase(this.addListener.options.pageType)) {
                    isReader = true;
                }
                if (isReader) {
                    PageGroups articleGroups = new PageGroups(readerPages);
                    ((ReaderEdition) this.dbEdition).setArticles(articleGroups);
                }
            }
            // If the edition reports 24 pages and 24 were read, storage is complete. If only 20 of
            // 24 were read, the copy is partial, so the full feed is fetched instead.
            if (this.dbEdition.getPageCount() == readerPages.size()) {
                this.dbEdition.setPages(readerPages);
                this.editionListener.deliverContent(this.dbEdition);
                return;
            } else {
                this.addListener.contentManager.getFeed(this.uri.toString(), this.addListener.options, this.feedListener);
                return;
            }
        }
        // The URI string is the LRU key. Only a Feed entry can be parsed again; any other cached
        // type leads to a network fetch.
        IContent content = PSContentManager.getLruContent(this.addListener.contentManager).get(this.uri.toString());
        if (content != null && (content instanceof Feed)) {
            this.feedListener.deliverContent((Feed) content);
        } else {
            this.addListener.contentManager.getFeed(this.uri.toString(), this.addListener.options, this.feedListener);
        }
    }

    @Override
    public void failed(ContentException e) {
        // A storage read error is not reported; the network feed is tried instead.
        this.addListener.contentManager.getFeed(this.uri.toString(), this.addListener.options, this.feedListener);
    }
}
