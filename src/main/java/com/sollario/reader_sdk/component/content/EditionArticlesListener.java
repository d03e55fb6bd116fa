/*
 * Gets the article pages fetched for an edition marked as downloaded and attaches them to a
 * ReaderEdition as grouped articles. The edition is then stored through insertEditionIfNeeded,
 * with an ArticleEditionInsertListener for the result. Any failure goes to the content listeners
 * of the edition guid.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.List;

class EditionArticlesListener implements IContentManager.IContentListListener<List<? extends BaseReaderPage>> {
    final EditionStoreListener editionListener;
    final PageCollection finalEdition;
    final String pageType;

    public EditionArticlesListener(EditionStoreListener editionListener, PageCollection pageCollection, String pageType) {
        this.editionListener = editionListener;
        this.finalEdition = pageCollection;
        this.pageType = pageType;
    }

    @Override
    public void deliverContent(List<? extends BaseReaderPage> articles) {
        // Only a ReaderEdition holds article groups; other collection types are stored with their
        // pages alone.
        if (this.finalEdition instanceof ReaderEdition) {
            PageGroups articleGroups = new PageGroups(articles);
            ((ReaderEdition) this.finalEdition).setArticles(articleGroups);
        }
        EditionAddListener addListener = this.editionListener.addListener;
        // Stores the edition's own pages, not the article list, under the page type that
        // EditionStoreListener chose.
        addListener.contentManager.insertEditionIfNeeded(this.finalEdition, this.finalEdition.getPages(), this.pageType, new ArticleEditionInsertListener(this));
    }

    @Override
    public void failed(ContentException e) {
        EditionAddListener addListener = this.editionListener.addListener;
        addListener.contentManager.notifyContentListeners(addListener.editionGuid, e, null);
    }
}
