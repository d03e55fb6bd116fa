/*
 * Final step for editions that were downloaded with their articles: it gets the result of
 * inserting the edition. Success needs no further work. A failure is sent to the content listeners
 * registered for the edition's guid.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

class ArticleEditionInsertListener implements IContentManager.IContentListener<PageCollection> {
    final EditionArticlesListener articlesListener;

    public ArticleEditionInsertListener(EditionArticlesListener articlesListener) {
        this.articlesListener = articlesListener;
    }

    @Override
    public void deliverContent(PageCollection pageCollection) {
    }

    @Override
    public void failed(ContentException e) {
        // Follows the listener chain back to the original request to get its manager and guid.
        EditionAddListener addListener = this.articlesListener.editionListener.addListener;
        addListener.contentManager.notifyContentListeners(addListener.editionGuid, e, null);
    }
}
