/*
 * Packages one list-based PSContentManager call as a Runnable. The three constructors take the
 * same four arguments in different orders, and Java overload resolution on that order picks the
 * mode: listener-list-options gives 0, list-options-listener gives 1, and options-list-listener
 * gives 2. run() then calls the matching static method, always passing manager, options, list and
 * listener in one fixed order.
 */
package com.sollario.reader_sdk.component.content;

import java.util.List;

/**
*
* Runnable that runs one of several PSContentManager list calls, chosen by mode.
*/
public final class ContentListTask implements Runnable{
    //constructor data
    public final PSContentManager  manager;
    /**
     * Raw List, so the element type is not checked here; it reaches the PSContentManager call as
     * given.
     */
    public final List              list;
    public final ContentOptions    options;
    public final IContentManager.IContentListListener   listener;
    
    //mode data
    public final int               mode;

    /*
     * Used for runGetPagesForEditions()
     */
    public ContentListTask(PSContentManager mgr, IContentManager.IContentListListener listener, List list, ContentOptions options) {
        mode=0;
        this.manager =  mgr;
        this.listener = listener;
        this.list =     list;
        this.options =  options;
    }

    /*
     * Used for runGetTemplateArticlesFromDb()
     */
    public ContentListTask(
        PSContentManager    manager,
        List                list,
        ContentOptions      options,
        IContentManager.IContentListListener listener
    ){
        mode=1;
        this.manager= manager;
        this.list   = list;
        this.options= options;
        this.listener=listener;
    }
    
    /*
     * Used for runGetPageListFromDb()
     */
    public ContentListTask(
        PSContentManager                        manager,
        ContentOptions                          options,
        List                                    list,
        IContentManager.IContentListListener    listener
    ){
        mode=2;
        this.manager=   manager;
        this.options=   options;
        this.list=      list;
        this.listener=  listener;
    }

    @Override
    public final void run(){
        // There is no default branch because mode is final and only the constructors set it, to 0,
        // 1 or 2, so every task hits one case.
        switch (mode) {
            case 0:
                PSContentManager.callGetPagesForEditions(manager, options, list, listener);
                return;
            case 1:
                PSContentManager.callGetTemplateArticlesFromDb(manager, options, list, listener);
                return;
            case 2:
                PSContentManager.callGetPageListFromDb(manager, options, list, listener);
                return;
        }
    }
}
