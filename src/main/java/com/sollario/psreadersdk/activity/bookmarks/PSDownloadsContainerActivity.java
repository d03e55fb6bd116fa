/*
 * A downloads screen built on the bookmarks container: it takes its header, footer and settings
 * from the downloads section of the config and fills its pager with two placeholder items, one per
 * tab, for the downloads adapter. Page swiping is switched off, so the pager moves only through
 * its tabs. OPEN_SAVED_PAGE actions are handled here by opening the reader on a saved page; other
 * actions, and any handling that throws, go on to the parent's handleAction. Errors are wrapped in
 * a ContentException and reported through ReaderManager instead of being thrown.
 */
package com.sollario.psreadersdk.activity.bookmarks;

import android.util.Log;

import com.dorbeza.R;
import com.sollario.psreadersdk.adapter.bookmarks.PSDownloadsAdapter;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.PSContentAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("ALL")
public class PSDownloadsContainerActivity extends PSBookmarksContainerActivity {

    private static final String LOG_TAG = "PS_" + PSDownloadsContainerActivity.class.getSimpleName();
    public static final int defaultErrorCode = 0;

    @Override
    public final IConfigNavigationBar getConfigHeaderNavBar() {
        return getConfig().getDownloads().getHeader();
    }

    @Override
    public final IConfigNavigationBar getConfigFooterNavBar() {
        return getConfig().getDownloads().getFooter();
    }

    @Override
    public final PSConfigGenericViewSettings getConfigSettings() {
        return getConfig().getDownloads().getSettings();
    }

    @Override
    public final int getLayout() {
        return R.layout.ps_downloads_container_activity;
    }

    /**
     * Hides nothing itself: the tab layout stays, and this only turns off swiping on the pager,
     * doing nothing when the pager is not yet set.
     */
    @Override
    public final void hideTabLayout() {
        try {
            //Downloads switch between tabs only, not by swiping the pager
            if (mViewPager != null) {
                mViewPager.enablePageSwipe(Boolean.FALSE);
            }
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, LOG_TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * A null action goes straight to the parent. OPEN_SAVED_PAGE always returns true once reached,
     * even when the params are missing or incomplete and no reader is loaded, so the parent never
     * sees that action.
     */
    @Override
    public final boolean handleAction(Action action) {
        if (action != null) {
            try{
                Action.ActionName actionName = action.getName();
                HashMap<Action.ActionParam, Object> actionParams = action.getParams();
                switch (actionName) {
                    case OPEN_SAVED_PAGE: {
                        if (actionParams != null) {
                            Object pageID = actionParams.get(Action.ActionParam.PAGE_GUID);
                            Object pageType = actionParams.get(Action.ActionParam.PAGE_TYPE);
                            Object pageNum = actionParams.get(Action.ActionParam.PAGE_NUM);
                            Object editionID = actionParams.get(Action.ActionParam.EDITION_GUID);
                            // Only the edition id and page type are type-checked. The page number
                            // and page id are cast unchecked, so a non-Integer number or
                            // non-String id throws ClassCastException; the outer catch reports it,
                            // and the action then falls through to the parent's handleAction.
                            if (editionID instanceof String && pageType instanceof String) {
                                //Have the required information to request content

                                //Build the options based on users selections
                                ContentOptions options = new ContentOptions();
                                options.pageNum = (Integer) pageNum;
                                options.pageId = (String) pageID;
                                options.pageType = (String) pageType;

                                //Call ReaderManager to request content
                                ReaderManagerInstance.getInstance().loadReader(PSDownloadsContainerActivity.this, (String) editionID, options, new ReaderLoadListener() {
                                    @Override
                                    public void loaded() {
                                        // Both outcomes hide the progress bar, but only failure
                                        // also passes the exception to this activity's
                                        // onContentException.
                                        try {
                                            hideProgressBar();
                                        }catch (Throwable t) {
                                            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, LOG_TAG);
                                            ex.setInternalException(t);
                                            ReaderManager.reportError(ex);
                                        }
                                    }

                                    @Override
                                    public void failed(ContentException ce) {
                                        try {
                                            hideProgressBar();
                                            PSDownloadsContainerActivity.this.onContentException(ce);
                                        }catch (Throwable t) {
                                            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, LOG_TAG);
                                            ex.setInternalException(t);
                                            ReaderManager.reportError(ex);
                                        }
                                    }
                                });
                            }
                        }
                        // Logged and consumed whether or not a load was started.
                        Log.d(LOG_TAG, "Action: " + actionName);
                        return true;
                    }
                    default:
                        break;
                }
            }catch(Throwable t){
                ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, LOG_TAG);
                ex.setInternalException(t);
                ReaderManager.reportError(ex);
            }
        }

        // Reached for a null action, for any other action name, or after an exception was caught
        // and reported above.
        return super.handleAction(action);
    }

    @Override
    public final PSContentAdapter getAdapter() {
        // A new adapter is built on every call rather than reused.
        return new PSDownloadsAdapter(getSupportFragmentManager(), null);
    }

    @Override
    public final void loadContent() {
        try{
            //One item per tab: editions and pages
            ArrayList items = new ArrayList<>(2);
            // Empty edition and page objects act only as tab markers; they are passed to
            // updateItems in this order, edition first.
            items.add(new ReaderEdition());
            items.add(new ReaderPage());
            updateItems(items);
        }catch(Throwable t){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, LOG_TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }
}
