/*
 * Wraps one id-keyed PSContentManager call as a Runnable so it can be run later. The constructors
 * store manager, id, options and listener in final fields, and run() passes them unchanged to the
 * static method that mode selects. The five-argument constructor takes mode from the caller, while
 * the four-argument one differs only in parameter order and fixes it at 1.
 */
package com.sollario.reader_sdk.component.content;

/**
*
* Runnable that runs one of several PSContentManager id calls, chosen by mode.
*/
public final class ContentIdTask implements Runnable{
    //constructor data
    public final PSContentManager  manager;
    public final ContentOptions    options;
    public final String            id;
    public final IContentManager.IContentListener listener;
    //mode
    public final int               mode;
    
    /*
     * Mode 0 runs runGetFeed(), 1 runGetEdition(), any other getBytesFromUrlTask()
     */
    public ContentIdTask(PSContentManager mgr, String id, ContentOptions options, IContentManager.IContentListener listener, int mode) {
        this.mode=mode;
        this.manager =  mgr;
        this.id =       id;
        this.options =  options;
        this.listener = listener;
    }
    /*
     * Used for runGetEdition()
     */
    public ContentIdTask(
        PSContentManager    manager,
        ContentOptions      options,
        String              id,
        IContentManager.IContentListener listener
    ){
        mode=1;
        this.manager=  manager;
        this.options=  options;
        this.id=       id;
        this.listener= listener;
    }

    @Override
    public final void run(){
        // Only 0 and 1 have cases, so every other mode, for example 2 or -1, fetches bytes from a
        // URL.
        switch (mode) {
            case 0:
                PSContentManager.callGetFeed(manager, options, id, listener);
                return;
            case 1:
                PSContentManager.runGetEditionTask(manager, options, id, listener);
                return;
            default:
                PSContentManager.runGetBytesFromUrlTask(manager, options, id, listener);
                return;
        }
    }
}
