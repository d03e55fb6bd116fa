package com.sollario.reader_sdk.component.content;

/**
*
* Runnable that loads template pullouts (mode 0) or sections (any other mode) from the database.
*/
public final class ContentListIdTask implements Runnable{
    //constructor fields
    public final PSContentManager         manager;
    public final String                   id;
    public final IContentManager.IContentListListener  listener;
    //mode
    public final int               mode;

    /*
     * Mode 0 runs runGetTemplatePulloutsFromDb(), any other runGetTemplateSectionsFromDb()
     */
    public ContentListIdTask(
        PSContentManager            manager,
        String                      id,
        IContentManager.IContentListListener     listener,
        int                         mode
    ){
        this.mode=mode;
        this.manager=  manager;
        this.id=  id;
        this.listener=  listener;
    }

    @Override
    public final void run(){
        // id and listener are passed unchanged; the list listener receives results from
        // PSContentManager.
        switch (mode) {
            case 0:
                PSContentManager.callGetTemplatePulloutsFromDb(manager, id, listener);
                return;
            default:
                PSContentManager.runGetTemplateSectionsFromDbTask(manager, id, listener);
                return;
        }
    }
}
