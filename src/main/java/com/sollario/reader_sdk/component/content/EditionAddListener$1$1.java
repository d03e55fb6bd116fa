package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.List;

/**
 * Listener for the extra content of a template edition; either outcome ends the edition request.
 */
class EditionAddListener$1$1 implements IContentManager.IContentListListener<List<? extends BaseReaderPage>> {
    /**
     * Parent listener; its this$1 leads back to the original request with the guid, options and
     * caller listener.
     */
    final EditionAddListener$1 this$2;
    final PageCollection val$finalEdition;

    public EditionAddListener$1$1(EditionAddListener$1 editionListener, PageCollection pageCollection) {
        this.this$2 = editionListener;
        this.val$finalEdition = pageCollection;
    }

    @Override // com.sollario.reader_sdk.component.content.IContentManager.IContentListListener
    public void deliverContent(List<? extends BaseReaderPage> pages) {
        // Here the caller's own listener gets the insert result, which may be null when none was
        // supplied.
        EditionAddListener addListener = this.this$2.this$1;
        // The delivered pages are ignored; the edition's own page list is stored, always with the
        // "template" type.
        addListener.this$0.insertEditionIfNeeded(this.val$finalEdition, this.val$finalEdition.getPages(), "template", addListener.val$contentListener);
    }

    @Override // com.sollario.reader_sdk.component.content.IContentManager.IContentListListener
    public void failed(ContentException e) {
        // Unlike EditionAddListener$1.failed, this reports even when the caller gave no listener.
        EditionAddListener addListener = this.this$2.this$1;
        // Any failure goes to the listeners for the requested edition guid, with no edition
        // object.
        addListener.this$0.notifyContentListeners(addListener.val$editionGuid, e, null);
    }
}
