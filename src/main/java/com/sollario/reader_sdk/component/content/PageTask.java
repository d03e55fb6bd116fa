package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;

/**
*
* Runnable that updates (mode 0), inserts (mode 1) or deletes (any other mode) a page.
*/
public final class PageTask implements Runnable{
    //constructor data
    public final PSContentManager         manager;
    public final BaseReaderPage            page;
    public final IContentManager.IContentListener   listener;

    //mode
    public final int mode;

    /**
     * mode 0 updates the page, 1 inserts it, and every other value deletes it, so an unexpected
     * mode removes the page.
     */
    public PageTask(
        PSContentManager            manager,
        BaseReaderPage              page,
        IContentManager.IContentListener listener,
        int                         mode
    ){
        this.mode=mode;
        this.manager=  manager;
        this.page=  page;
        this.listener=  listener;
    }

    @Override
    public final void run(){
        // Deletion sits in the default branch rather than behind its own case, so out-of-range
        // modes run deletePageTask.
        switch (mode) {
            case 0:
                PSContentManager.callUpdatePage(manager, page, listener);
                return;
            case 1:
                PSContentManager.callInsertPage(manager, page, listener);
                return;
            default:
                PSContentManager.runDeletePageTask(manager, page, listener);
                return;
        }
    }
}
