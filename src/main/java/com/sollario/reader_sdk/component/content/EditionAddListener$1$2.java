package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.List;

/**
 * Handles articles fetched for a downloaded edition, then stores the edition with the given page
 * type.
 */
class EditionAddListener$1$2 implements IContentManager.IContentListListener<List<? extends BaseReaderPage>> {
    final EditionAddListener$1 this$2;
    final PageCollection val$finalEdition;
    /**
     * Chosen by EditionAddListener$1; never exactly "popup", since that value skips the article
     * fetch. The check is case-sensitive, so other cases of "popup" can still get here.
     */
    final String val$pageType;

    public EditionAddListener$1$2(EditionAddListener$1 editionListener, PageCollection pageCollection, String pageType) {
        this.this$2 = editionListener;
        this.val$finalEdition = pageCollection;
        this.val$pageType = pageType;
    }

    @Override // com.sollario.reader_sdk.component.content.IContentManager.IContentListListener
    public void deliverContent(List<? extends BaseReaderPage> articles) {
        // Non-edition collections go straight to the insert with their pages only.
        PageCollection pageCollection = this.val$finalEdition;
        // Only a ReaderEdition can hold articles; other collections are stored without them.
        if (pageCollection instanceof ReaderEdition) {
            PageGroups articleGroups = new PageGroups(articles);
            ((ReaderEdition) this.val$finalEdition).setArticles(articleGroups);
        }
        // The insert takes the edition's page list, not the delivered article list.
        EditionAddListener addListener = this.this$2.this$1;
        // Articles must be attached before the insert so they are stored together with the pages.
        addListener.this$0.insertEditionIfNeeded(this.val$finalEdition, this.val$finalEdition.getPages(), this.val$pageType, new EditionAddListener$1$2$1(this));
    }

    @Override // com.sollario.reader_sdk.component.content.IContentManager.IContentListListener
    public void failed(ContentException e) {
        // A failed article fetch reports to the listeners and skips storing the edition.
        EditionAddListener addListener = this.this$2.this$1;
        // Reported even when the caller gave no listener.
        addListener.this$0.notifyContentListeners(addListener.val$editionGuid, e, null);
    }
}
