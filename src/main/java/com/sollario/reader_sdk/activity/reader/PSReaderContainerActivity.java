/*
 * Picks the reader's layout from the config settings and hands the page browser either to a
 * separately registered activity or to the built-in browser. It also turns page-browser visibility
 * changes into a touch-blocking action that is sent through the action manager. Each override
 * wraps any Throwable in a ContentException and reports it through ReaderManager. After an error,
 * getLayout returns the non-overlay layout, and the other two overrides return the superclass
 * result, so the base behaviour still runs.
 */
package com.sollario.reader_sdk.activity.reader;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.misc.ActionStateHolder;

import java.util.HashMap;

public class PSReaderContainerActivity extends ReaderContainerActivity {
    private static final String TAG = PSReaderContainerActivity.class.getSimpleName();

    public PSReaderContainerActivity() {
        super();
    }

    @Override
    public int getLayout(){
        try {
            // Missing config settings count as overlay mode, so overlay is the default. An
            // exception while reading the settings falls through to the regular layout instead.
            if(getConfigSettings() == null || getConfigSettings().navbarOverlayMode){
                return R.layout.psreader_container_activity_overlay;
            }
        }catch (Throwable e){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
        return R.layout.psreader_container_activity;
    }

    @Override
    public boolean handleAction(Action action){
        try {
            Log.d(TAG, "Action: " + action.getName());
            // Only OPEN_PAGEBROWSER is handled here. Every other action name falls through to
            // super.handleAction, and so does an exception thrown while handling this one.
            switch (action.getName()) {
                case OPEN_PAGEBROWSER:
                    //Overridden PageBrowser?  Use it, else, use internal
                    Class pageBrowserClass = (ReaderManagerInstance.getInstance()).getClassManager().getPageBrowserClass();
                    // A null class means no replacement page browser is registered, so the
                    // built-in showPageBrowser is used.
                    if(pageBrowserClass != null){
                        Bundle args = new Bundle();
                        // mReaderFragment and its current page are read without null checks. If
                        // either is missing, the exception is reported and the action then goes to
                        // super.handleAction.
                        args.putString("arg_edition_id", mReaderFragment.getPageCollection().getEditionGuid());
                        args.putInt("pageBrowserStartPage",mReaderFragment.getCurrentPage().getPageNum());
                        args.putBoolean("arg_loadedFromReader",true);

                        Intent pageBrowserIntent = new Intent(PSReaderContainerActivity.this, pageBrowserClass);
                        pageBrowserIntent.putExtras(args);
                        // mActivityLauncher comes from the base activity and starts the registered
                        // page browser with the edition guid, the start page and the
                        // opened-from-reader flag.
                        mActivityLauncher.launch(pageBrowserIntent);
                        return true;
                    }else{
                        showPageBrowser();
                        return true;
                    }
            }
        }catch (Throwable e){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
        return super.handleAction(action);
    }

    @Override
    public ActionStateHolder handlePageBrowserVisibilityChange(Action pAction, HashMap<Action.ActionParam, Object> pParams) {
        try{
            if(pParams != null) {
                Object visValue = pParams.get(Action.ActionParam.VISIBILITY);
                // If the VISIBILITY parameter is absent or not an Integer, nothing is notified,
                // but the superclass handler still runs.
                if(visValue instanceof Integer) {
                    int visibility = (int) visValue;
                    Action callbackAction = new Action(Action.ActionName.BLOCK_READER_TOUCH_PAGE_BROWSER, TAG);
                    // FLAG is true only for VISIBLE, so INVISIBLE and GONE both send false.
                    if (visibility == View.VISIBLE) {
                        callbackAction.addParam(Action.ActionParam.FLAG, true);
                    } else {
                        callbackAction.addParam(Action.ActionParam.FLAG, false);
                    }

                    // The edition guid is attached only when the fragment and its page collection
                    // exist, so listeners can receive the action without it.
                    if (mReaderFragment != null && mReaderFragment.getPageCollection() != null) {
                        callbackAction.addParam(Action.ActionParam.EDITION_GUID, mReaderFragment.getPageCollection().getEditionGuid());
                    }

                    // The custom action name lets listeners of BLOCK_READER_TOUCH_PAGE_BROWSER
                    // tell that it came from a page-browser visibility change.
                    callbackAction.addParam(Action.ActionParam.CUSTOM_ACTION_NAME, Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED);
                    (ReaderManagerInstance.getInstance()).getActionManager().notify(callbackAction);
                }
            }
        }catch (Throwable e){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
        return super.handlePageBrowserVisibilityChange(pAction,pParams);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
