package com.sollario.reader_sdk.component.content;

/**
 * Runnable that loads a config (mode 0) or checks for an edition (mode 1).
 */
public final class ContentIdListenerTask implements Runnable{
    //constructor data
    public final PSContentManager  manager;
    public final String            id;
    public final IContentManager.IContentListener listener;

    //mode
    public final int               mode;

    /**
     * For runGetConfig()
     */
    public ContentIdListenerTask(PSContentManager mgr, String id, IContentManager.IContentListener listener) {
        mode=0;
        this.manager =  mgr;
        this.id =       id;
        this.listener =  listener;
    }


    /**
     * For runHasEdition()
     */
    public ContentIdListenerTask(PSContentManager    manager, IContentManager.IContentListener listener, String id) {
        mode=1;
        this.manager=  manager;
        this.listener= listener;
        this.id=       id;
    }

    @Override
    public final void run(){
        // mode is only ever set to 0 or 1 by the constructors, so there is no default branch. Note
        // that callGetConfig takes the listener before the id.
        switch (mode) {
            case 0:
                PSContentManager.callGetConfig(manager, listener, id);
                return;
            case 1:
                PSContentManager.runHasEditionTask(manager, listener, id);
                return;
        }
    }
    


}
