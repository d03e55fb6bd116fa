/*
 * Finishes a template edition after its additional content arrives. The edition's pages are stored
 * with the template page type, and insertEditionIfNeeded reports straight to the caller's original
 * listener. A failure is reported to the content listeners of the edition guid.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.List;

class TemplateAdditionalContentListener implements IContentManager.IContentListListener<List<? extends BaseReaderPage>> {
    final EditionStoreListener editionListener;
    final PageCollection finalEdition;

    public TemplateAdditionalContentListener(EditionStoreListener editionListener, PageCollection pageCollection) {
        this.editionListener = editionListener;
        this.finalEdition = pageCollection;
    }

    @Override
    public void deliverContent(List<? extends BaseReaderPage> pages) {
        EditionAddListener addListener = this.editionListener.addListener;
        // On this template path the caller's own listener gets the insert result. The non-template
        // paths instead use an EditionInsertListener or an ArticleEditionInsertListener.
        addListener.contentManager.insertEditionIfNeeded(this.finalEdition, this.finalEdition.getPages(), "template", addListener.contentListener);
    }

    @Override
    public void failed(ContentException e) {
        EditionAddListener addListener = this.editionListener.addListener;
        addListener.contentManager.notifyContentListeners(addListener.editionGuid, e, null);
    }
}
