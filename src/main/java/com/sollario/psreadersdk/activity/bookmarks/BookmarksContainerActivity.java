/*
 * Hosts the bookmark list pages and turns bookmark events into reader navigation. Setup reads the
 * page type and the passed edition from the launching intent and registers the activity as an
 * action observer. The tab strip is hidden, and loadContent hands the base class a two-entry list.
 * Incoming actions toggle a contextual action mode, open a bookmarked page, or resolve a popup
 * page and open it. The action mode's buttons send selection and remove-all actions tagged with
 * the selected tab index. The observer is enabled on resume, disabled on pause and removed on
 * destroy.
 */
package com.sollario.psreadersdk.activity.bookmarks;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.sollario.psreadersdk.activity.archive.ArchiveDialogClickListener;
import com.sollario.psreadersdk.adapter.bookmarks.PSBookmarksAdapter;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.TabbedFragmentsActivity;
import com.sollario.reader_sdk.adapter.PSContentAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply the layout and config sections. Most lifecycle and tab hooks here are final,
 * while handleAction, getAdapter, loadContent, hideTabLayout, removeAllBookmarks and
 * actOnSelection stay overridable.
 */
public abstract class BookmarksContainerActivity extends TabbedFragmentsActivity implements IActionListener
{
    /**
     * Serves as the log tag, as the origin of every action this class sends, and as the source
     * passed to every ContentException it reports.
     */
    private static final String TAG = "PS_BookmarksContainerActivity";
    public static final int ERROR_CODE = 0;

    /**
     * Holds the value of the "arg_page_type" extra, or "normal" when that extra is missing or
     * empty. It stays null if there is no intent. It is passed to the adapter and used to look up
     * popup pages.
     */
    public String pageType;
    /**
     * Stays null unless the courier returns a ReaderEdition. A null edition makes
     * removeAllBookmarks send the global remove action instead of the per-edition one.
     */
    public ReaderEdition edition;
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode. toggleActionMode uses it
     * to choose between starting a new mode and finishing the current one.
     */
    public ActionMode actionMode;

    /**
     * Each method in this class catches every Throwable, wraps it in a ContentException with
     * reason EXCEPTION and TAG, and reports it, so no failure escapes to the caller.
     */
    @Override
    public final void setupArguments()
    {
        super.setupArguments();

        try
        {
            Intent bundle = getIntent();

            if(bundle != null)
            {
                String pageTypeArg = bundle.getStringExtra("arg_page_type");

                // isEmpty treats both null and "" as missing, so either case falls back to
                // "normal".
                if(!TextUtils.isEmpty(pageTypeArg))
                {
                    pageType = pageTypeArg;
                }
                else
                {
                    pageType = "normal";
                }

                // The courier manager resolves the object attached to this intent. Any result that
                // is not a ReaderEdition, including null, leaves edition untouched.
                Object passedObject = ReaderManagerInstance.getInstance().getCourierManager().obtainObjectFromIntent(bundle);

                if(passedObject instanceof ReaderEdition)
                {
                    edition = (ReaderEdition) passedObject;
                }
            }

        }
        catch (Throwable t)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Registration here is paired with enableObserver in doPostOnResume, disableObserver in
     * onPause and removeObserver in onDestroy.
     */
    @Override
    public final void setupComponents()
    {
        super.setupComponents();

        try
        {
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);
        }
        catch (Throwable t)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public final void setupViews()
    {
        super.setupViews();

        try
        {

            // With the tabs hidden and swiping off, the user cannot move between pages;
            // onFirstLoad selects the first tab.
            hideTabLayout();

        }
        catch (Throwable t)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Empty and final, so the base class's content-updated and content-loaded notifications do
     * nothing in this activity.
     */
    @Override
    public final void onContentUpdated()
    {

    }

    @Override
    public final void onContentLoaded()
    {

    }

    /**
     * Acts only when both the tab layout and the view pager exist; otherwise nothing changes.
     */
    public void hideTabLayout()
    {
        try
        {
            if(mTabLayout != null && mViewPager != null)
            {
                mTabLayout.setVisibility(View.GONE);
                mViewPager.enablePageSwipe(false);
            }
        }
        catch (Throwable t)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }


    /**
     * Builds one remove action, tags it with the selected tab, notifies the action manager, then
     * closes the action mode. It is reached from the delete-all dialog, which is only shown while
     * the action mode exists.
     */
    public void removeAllBookmarks()
    {
        try
        {
            Action action = new Action();
            if(edition == null)
            {
                action.setName(Action.ActionName.REMOVE_ALL_BOOKMARKS);
            }
            else
            {
                action.setName(Action.ActionName.REMOVE_ALL_BOOKMARKS_FOR_EDITION);
            }

            action.setOrigin(TAG);
            // TabLayout returns -1 when no tab is selected, and that value is sent as is.
            int tabNum = mTabLayout.getSelectedTabPosition();
            action.addParam(Action.ActionParam.TAB_NUM,tabNum);

            ReaderManagerInstance.getInstance().getActionManager().notify(action);
            actionMode.finish();
        }
        catch (Throwable t)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }


    /**
     * Returns true for the five names handled below, whether or not their work actually ran. It
     * returns false for a null action, for any other name, or when an exception is thrown before
     * result is set.
     */
    @Override
    public boolean handleAction(Action action)
    {
        boolean result = false;
        try
        {
            if (action != null)
            {
                Action.ActionName name = action.getName();
                HashMap<Action.ActionParam, Object> params = action.getParams();


                // A null name makes the switch throw; the catch reports it and false is returned.
                switch (name)
                {
                    case LONG_PRESS_BOOKMARK:
                        toggleActionMode();
                        Log.d(TAG, "Action: " + name);
                        result = true;
                        break;
                    case OPEN_BOOKMARK:
                    {
                        if(params != null)
                        {
                            Object bookmarkId = params.get(Action.ActionParam.BOOKMARK);
                            Object loadPageType = params.get(Action.ActionParam.PAGE_TYPE);
                            Object loadPageNum = params.get(Action.ActionParam.PAGE_NUM);
                            Object targetGuid = params.get(Action.ActionParam.EDITION_GUID);

                            // A load starts only if the edition GUID and the page type are both
                            // strings. Otherwise nothing loads, but the action still counts as
                            // handled.
                            if(targetGuid instanceof String && loadPageType instanceof String)
                            {
                                ContentOptions contentOptions = new ContentOptions();
                                // The page number is taken as an Integer and the bookmark id as a
                                // String, with no type check; a cast failure lands in the outer
                                // catch.
                                contentOptions.pageNum = (Integer) loadPageNum;
                                contentOptions.pageId = (String) bookmarkId;
                                contentOptions.pageType = (String) loadPageType;

                                // Opens the reader for the bookmarked edition. Both outcomes hide
                                // the progress bar, and a failure is also passed to
                                // onContentException.
                                ReaderManagerInstance.getInstance().loadReader(this, (String) targetGuid, contentOptions,  new ReaderLoadListener()
                                {
                                    @Override
                                    public void failed(ContentException error)
                                    {
                                        try
                                        {
                                            hideProgressBar();
                                            onContentException(error);
                                        }
                                        catch (Throwable t)
                                        {
                                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
                                            contentException.setInternalException(t);
                                            ReaderManager.reportError(contentException);
                                        }
                                    }

                                    @Override
                                    public void loaded()
                                    {
                                        try
                                        {
                                            hideProgressBar();
                                        }
                                        catch (Throwable t)
                                        {
                                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
                                            contentException.setInternalException(t);
                                            ReaderManager.reportError(contentException);
                                        }
                                    }
                                });
                            }
                        }

                        Log.d(TAG, "Action: " + name);
                        result = true;
                        break;
                    }
                    case CLOSE_VIEW:
                        onBackPressed();
                        Log.d(TAG, "Action: " + name);
                        result = true;
                        break;
                    case OPEN_POPUP:
                    {
                        // Only a string POPUP_ID leads to a lookup. A missing or non-string id is
                        // ignored, yet the action is still reported as handled.
                        if(params.containsKey(Action.ActionParam.POPUP_ID))
                        {
                            Object targetPage = params.get(Action.ActionParam.POPUP_ID);
                            if(targetPage instanceof String)
                            {
                                final String pageId = (String) targetPage;

                                ContentOptions contentOptions = new ContentOptions();
                                // The stored popup page is looked up using this activity's
                                // pageType together with the popup id.
                                contentOptions.pageType = pageType;
                                contentOptions.pageId = pageId;
                                ReaderManagerInstance.getInstance().getContentManager().getPageFromDb(contentOptions,new IContentManager.IContentListener<BaseReaderPage>()
                                {
                                    @Override
                                    public void deliverContent(BaseReaderPage loadedContent)
                                    {
                                        try
                                        {
                                            // Only a PopupPage result launches the reader; any
                                            // other result is silently dropped.
                                            if(loadedContent instanceof PopupPage)
                                            {
                                                PopupPage result = (PopupPage)loadedContent;
                                                String launchGuid = result.getEditionGuid();

                                                // A fresh options object describes the popup launch.
                                                // Page number and type come from the stored page,
                                                // and the activity class and target layout come from
                                                // the class manager and the reader fragment
                                                // container.
                                                ContentOptions contentOptions = new ContentOptions();
                                                contentOptions.pageId = pageId;
                                                contentOptions.pageNum = result.getPageNum();
                                                contentOptions.pageType = result.getPageType();
                                                contentOptions.activityClass = ReaderManagerInstance.getInstance().getClassManager().getPopupActivityClass();
                                                contentOptions.layoutId = R.id.reader_fragment_target;

                                                // A failure to resolve the popup fragment class is
                                                // reported on its own, so the launch still proceeds
                                                // with a null fragmentClass.
                                                Class fragmentClass = null;
                                                try
                                                {
                                                    fragmentClass = ReaderManagerInstance.getInstance().getClassManager().getPopupsClass();
                                                }
                                                catch (Throwable t)
                                                {
                                                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
                                                    contentException.setInternalException(t);
                                                    ReaderManager.reportError(contentException);
                                                }
                                                contentOptions.fragmentClass = fragmentClass;

                                                contentOptions.wasLoadedFromReader = true;

                                                ReaderManagerInstance.getInstance().loadReader(BookmarksContainerActivity.this,launchGuid,contentOptions,null);

                                            }
                                        }
                                        catch (Throwable t)
                                        {
                                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
                                            contentException.setInternalException(t);
                                            ReaderManager.reportError(contentException);
                                        }
                                    }

                                    @Override
                                    public void failed(ContentException error)
                                    {
                                        // A failed lookup is only logged; no error reaches the
                                        // user.
                                        Log.w(TAG,"failed: "+error);
                                    }
                                });
                            }
                        }
                        Log.d(TAG, "Action: " + name);
                        result = true;
                        break;
                    }
                    case NOT_SUPPORTED:
                        ReaderManagerInstance.getInstance().getActionManager().handleNotSupported(this, action);
                        result = true;
                        break;
                }
            }
        }
        catch (Throwable t)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

        return result;
    }

    /**
     * Starts the bookmark action mode when none is active, and finishes it otherwise.
     */
    public final void toggleActionMode()
    {
        try
        {
            if(actionMode == null)
            {
                // The field is assigned inside onCreateActionMode rather than from this call's
                // return value, so it is set once the mode is actually created.
                mToolbar.startActionMode(new ActionMode.Callback() {

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                        actionMode = mode;
                        // Inflate a menu resource providing context menu items
                        MenuInflater inflater = mode.getMenuInflater();
                        inflater.inflate(R.menu.actionmode_bookmarks, menu);

                        try
                        {
                            int numItems = menu.size();
                            if (numItems > 0)
                            {
                                // Icons are tinted black by default and white in night mode. For
                                // example, when the night bits of uiMode equal UI_MODE_NIGHT_YES,
                                // the mask test passes and menuIconColor becomes white.
                                int menuIconColor = Color.BLACK;
                                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
                                {
                                    menuIconColor = Color.WHITE;
                                }

                                // SRC_ATOP keeps each icon's alpha and replaces its colour, so the
                                // shape stays the same and only the tint changes.
                                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(menuIconColor, PorterDuff.Mode.SRC_ATOP);

                                for (int i = 0; i < numItems; i++)
                                {
                                    MenuItem menuItem = menu.getItem(i);
                                    if (menuItem.getIcon() != null)
                                    {
                                        // mutate gives this item its own drawable state, so the
                                        // tint does not spread to other drawables loaded from the
                                        // same resource.
                                        menuItem.getIcon().mutate().setColorFilter(colorFilter);
                                    }
                                }
                            }
                        }
                        catch (Throwable t)
                        {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
                            contentException.setInternalException(t);
                            ReaderManager.reportError(contentException);
                        }

                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returns false because the menu is never changed after creation.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                        // The delete item sends the selection action and leaves the mode open. The
                        // deleteAll item asks for confirmation first. Any other item returns false
                        // so it can be handled elsewhere.
                        int menuId = item.getItemId();

                        if(menuId == R.id.delete)
                        {
                            actOnSelection();
                            return true;
                        }
                        else if(item.getItemId() == R.id.deleteAll)
                        {
                            try
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(BookmarksContainerActivity.this);

                                builder.setTitle(R.string.delete_all_title);
                                // The positive button removes every bookmark; the cancel button
                                // reuses the archive screen's listener with 1.
                                builder.setPositiveButton(android.R.string.yes, (dialog, which) -> { removeAllBookmarks(); dialog.cancel(); })
                                        .setNegativeButton(android.R.string.cancel, new ArchiveDialogClickListener(1))
                                        .show();
                            }
                            catch (Throwable t)
                            {
                                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
                                contentException.setInternalException(t);
                                ReaderManager.reportError(contentException);
                            }
                            return true;
                        }

                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // The field is cleared first, so the next toggleActionMode starts a new
                        // mode; other observers are then told the mode has ended.
                        actionMode = null;
                        try
                        {
                            Action action = new Action(Action.ActionName.CANCEL_ACTION_MODE,TAG);
                            ReaderManagerInstance.getInstance().getActionManager().notify(action);
                        }
                        catch (Throwable t)
                        {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
                            contentException.setInternalException(t);
                            ReaderManager.reportError(contentException);
                        }
                    }
                });
            }
            else
            {
                // Finishing the mode triggers onDestroyActionMode, which clears actionMode and
                // sends the cancel action.
                actionMode.finish();
            }

        }
        catch (Throwable t)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Tab selection changes are ignored; these empty overrides are final.
     */
    @Override
    public final void onTabSelected(TabLayout.Tab tab)
    {

    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab)
    {

    }

    /**
     * After the base class stores the items, the content load callback, if one is set, is told
     * loading succeeded.
     */
    @Override
    public final void updateItems(List items)
    {
        super.updateItems(items);

        try
        {
            if(mContentLoadCallback != null)
            {
                mContentLoadCallback.loaded(true);
            }
        }
        catch (Throwable t)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Builds a new adapter on each call from the support fragment manager and the current
     * pageType, so pageType must already be set.
     */
    @Override
    public PSContentAdapter getAdapter()
    {
        return new PSBookmarksAdapter(getSupportFragmentManager(),pageType);
    }

    /**
     * Always passes a list of exactly two entries: the edition at index 0, which may be null, and
     * null at index 1. updateItems then fires the load callback.
     */
    @Override
    public void loadContent()
    {
        try
        {
            final List<ReaderEdition> contentList = new ArrayList<>(1);
            contentList.add(edition);
            contentList.add(null);

            updateItems(contentList);
        }
        catch (Throwable t)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Sends the selection action tagged with the selected tab index. Unlike removeAllBookmarks, it
     * leaves the action mode open.
     */
    public void actOnSelection()
    {
        try
        {
            Action action = new Action(Action.ActionName.ACT_ON_SELECTION,TAG);
            int tabNum = mTabLayout.getSelectedTabPosition();
            action.addParam(Action.ActionParam.TAB_NUM,tabNum);

            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        }
        catch (Throwable t)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Selects the first tab if the tab layout and that tab exist; it does nothing otherwise.
     */
    @Override
    public final void onFirstLoad()
    {
        try
        {
            if(mTabLayout != null)
            {
                TabLayout.Tab tab = mTabLayout.getTabAt(0);
                if(tab != null)
                {
                    tab.select();
                }
            }
        }
        catch (Throwable t)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    /**
     * The observer is re-enabled only after the base resume work has run.
     */
    @Override
    public final void doPostOnResume(boolean backOutState)
    {
        super.doPostOnResume(backOutState);

        try
        {
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);
        }
        catch (Throwable t)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * The observer is disabled before the base pause runs, and doPostOnResume enables it again.
     */
    @Override
    public final void onPause()
    {
        try
        {
            ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);
        }
        catch (Throwable t)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

        super.onPause();
    }

    /**
     * Removing the observer undoes the addObserver in setupComponents before the base activity is
     * destroyed.
     */
    @Override
    public final void onDestroy()
    {
        try
        {
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
        }
        catch (Throwable t)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

        super.onDestroy();
    }
}
