/*
 * Completion listener for storing an edition on the path that is not downloaded. Success needs no
 * further action here, while a failed insert is reported to the content listeners registered for
 * the edition guid.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

class EditionInsertListener implements IContentManager.IContentListener<PageCollection> {
    final EditionStoreListener editionListener;

    public EditionInsertListener(EditionStoreListener editionListener) {
        this.editionListener = editionListener;
    }

    @Override
    public void deliverContent(PageCollection edition) {
    }

    @Override
    public void failed(ContentException e) {
        EditionAddListener addListener = this.editionListener.addListener;
        addListener.contentManager.notifyContentListeners(addListener.editionGuid, e, null);
    }
}
