package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

/**
 * Final listener for a plain edition insert; only a failure has to be passed on.
 */
class EditionAddListener$1$3 implements IContentManager.IContentListener<PageCollection> {
    /**
     * Kept only to reach the guid for failure reports.
     */
    final EditionAddListener$1 this$2;

    public EditionAddListener$1$3(EditionAddListener$1 editionListener) {
        this.this$2 = editionListener;
    }

    /**
     * Success is not forwarded to the caller's listener; only failures are passed on.
     */
    @Override // com.sollario.reader_sdk.component.content.IContentManager.IContentListener
    public void deliverContent(PageCollection edition) {
    }

    @Override // com.sollario.reader_sdk.component.content.IContentManager.IContentListener
    public void failed(ContentException e) {
        // Reported under the originally requested guid, with no edition object.
        EditionAddListener addListener = this.this$2.this$1;
        // Unlike EditionAddListener$1.failed, this does not check for a caller listener.
        addListener.this$0.notifyContentListeners(addListener.val$editionGuid, e, null);
    }
}
