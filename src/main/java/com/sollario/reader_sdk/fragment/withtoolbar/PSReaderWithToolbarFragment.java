/*
 * Extends the toolbar fragment so the OPEN_PAGEBROWSER action opens a page browser. It opens as a
 * separate activity when the class manager supplies a page browser class, and otherwise as a
 * floating browser inside the reader fragment. Page browser visibility changes are sent on through
 * the action manager as a BLOCK_READER_TOUCH_PAGE_BROWSER action, with a flag that is true only
 * while the browser is visible. Each handler wraps failures in a ContentException reported through
 * ReaderManager instead of throwing, and then defers to the superclass.
 */
package com.sollario.reader_sdk.fragment.withtoolbar;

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

@Deprecated
public class PSReaderWithToolbarFragment extends ReaderWithToolbarFragment
{
    @Override
    public boolean handleAction(Action mAction)
    {
        try
        {
            Log.d(TAG, "Action: " + mAction.getName());
            // OPEN_PAGEBROWSER returns true on both paths, so the superclass never sees it; every
            // other action name, and any failure inside this block, falls through to
            // super.handleAction.
            switch (mAction.getName())
            {
                case OPEN_PAGEBROWSER:
                    Class<?>  pagebrowser_class = ReaderManagerInstance.getInstance().getClassManager().getPageBrowserClass();
                    if(pagebrowser_class != null) {
                        Bundle mBundle = new Bundle();
                        // If the page collection or current page is missing, the resulting
                        // exception is caught below and reported, and the action then goes to the
                        // superclass instead of opening anything.
                        mBundle.putString("arg_edition_id", mReaderFragment.getPageCollection().getEditionGuid());
                        mBundle.putInt("pageBrowserStartPage", mReaderFragment.getCurrentPage().getPageNum());
                        mBundle.putBoolean("arg_loadedFromReader", true);
                        Intent mIntent = new Intent(getActivity(), pagebrowser_class);
                        mIntent.putExtras(mBundle);
                        mActivityLauncher.launch(mIntent);
                        return true;
                    }
                    else
                        showPageBrowser(); // Show the floating PageBrowser
                    // Returns true even when showPageBrowser did nothing because mReaderFragment
                    // is null.
                    return  true;
            }
        } catch (Throwable e) {
            ContentException mException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            mException.setInternalException(e);
            ReaderManager.reportError(mException);
        }
        return super.handleAction(mAction);
    }

    @Override
    public ActionStateHolder handlePageBrowserVisibilityChange(Action mAction,
                                                        HashMap<Action.ActionParam, Object> mParamsToPass)
    {
        if (mParamsToPass != null) {
            try {
                Object visibilityObject = mParamsToPass.get(Action.ActionParam.VISIBILITY);
                // A missing or non-Integer VISIBILITY value sends no notification, but the
                // superclass is still called.
                if (visibilityObject instanceof Integer) {
                    int visibility = (int) visibilityObject;
                    Action mAct = new Action(Action.ActionName.BLOCK_READER_TOUCH_PAGE_BROWSER, TAG);
                    // Only View.VISIBLE sets the flag true; INVISIBLE and GONE both clear it.
                    if (visibility == View.VISIBLE)
                        mAct.addParam(Action.ActionParam.FLAG, true);
                    else
                        mAct.addParam(Action.ActionParam.FLAG, false);
                    // The edition GUID is attached only when the reader fragment and its page
                    // collection exist, so receivers can get this action without it.
                    if (mReaderFragment != null && mReaderFragment.getPageCollection() != null)
                        mAct.addParam(Action.ActionParam.EDITION_GUID, mReaderFragment.getPageCollection().getEditionGuid());
                    ReaderManagerInstance.getInstance().getActionManager().notify(mAct);
                }
            } catch (Throwable e){
                ContentException mException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
                mException.setInternalException(e);
                ReaderManager.reportError(mException);
            }

        }
        return super.handlePageBrowserVisibilityChange(mAction, mParamsToPass);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void showPageBrowser()
    {
        try
        {
            // Does nothing before the reader fragment is attached; any failure while showing is
            // reported, not thrown.
            if(mReaderFragment != null)
                mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
        }
        catch (Throwable e)
        {
            ContentException mException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            mException.setInternalException(e);
            ReaderManager.reportError(mException);
        }
    }
}
