/*
 * Carries an edition and a listener to PSContentManager's update or delete task when run, with the
 * caller's mode choosing which one.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.PageCollection;

/**
 * Runnable that updates (mode 0) or deletes (any other mode) an edition.
 */
public final class PageCollectionTask implements Runnable{
    //constructor data
    public final PSContentManager          manager;
    public final PageCollection            collection;
    public final IContentManager.IContentListener listener;
    //mode
    public final int mode;

    public PageCollectionTask(
        PSContentManager            manager,
        PageCollection              collection,
        IContentManager.IContentListener listener,
        int mode
    ){
        this.mode = mode;
        this.manager=       manager;
        this.collection=    collection;
        this.listener=      listener;
    }

    @Override
    public final void run(){
        // Only 0 updates; any other value, such as 1 or -1, deletes the edition, so a wrong mode
        // removes data rather than failing.
        switch (mode) {
            case 0:
                PSContentManager.runUpdateEditionTask(manager, collection, listener);
                return;
            default:
                PSContentManager.runDeleteEditionTask(manager, collection, listener);
                return;
        }
    }
}
