package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

/**
 * Final listener after an article edition is stored; success needs no further step.
 */
class EditionAddListener$1$2$1 implements IContentManager.IContentListener<PageCollection> {
    /**
     * Kept only to reach the original request when reporting a failure.
     */
    final EditionAddListener$1$2 this$3;

    public EditionAddListener$1$2$1(EditionAddListener$1$2 articlesListener) {
        this.this$3 = articlesListener;
    }

    /**
     * Success is not forwarded; the caller's listener hears nothing from this path.
     */
    @Override // com.sollario.reader_sdk.component.content.IContentManager.IContentListener
    public void deliverContent(PageCollection pageCollection) {
    }

    @Override // com.sollario.reader_sdk.component.content.IContentManager.IContentListener
    public void failed(ContentException e) {
        // Walks up three levels to reach the original request and report the failure under its
        // edition guid.
        EditionAddListener addListener = this.this$3.this$2.this$1;
        // Reported even when the caller supplied no listener.
        addListener.this$0.notifyContentListeners(addListener.val$editionGuid, e, null);
    }
}
