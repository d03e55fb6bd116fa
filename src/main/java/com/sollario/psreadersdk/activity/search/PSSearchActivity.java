/*
 * Search screen that lists results in a vertical RecyclerView under two tabs: the first searches
 * the launching edition and the second searches all content. A search starts from an ACTION_SEARCH
 * intent, a DO_SEARCH action, or a tab change that re-runs the header's search text. performSearch
 * shows the progress bar and asks the content manager for results through the shared
 * SearchResultsListener. postResults then hands the list to updateResults on the UI handler, and
 * tapping a row opens the reader at that result's page. The activity is added to the action
 * manager at setup, enabled on resume, disabled on pause and removed on destroy.
 */
package com.sollario.psreadersdk.activity.search;

import android.app.SearchManager;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sollario.psreadersdk.adapter.search.PSSearchAdapter;
import com.sollario.psreadersdk.widget.ItemOffsetDecoration;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.TabbedToolbarActivity;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.images.IImageManager;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.sollario.reader_sdk.util.PSUtils;
import com.soldebex.pdf.tools.R;

import java.util.HashMap;
import java.util.List;

/**
 * Implements IActionListener so that, while it is registered and enabled, the action manager can
 * route CLOSE_VIEW, DO_SEARCH and NOT_SUPPORTED actions to this screen.
 */
public class PSSearchActivity extends TabbedToolbarActivity implements IActionListener {

    /**
     * Position of the edition tab; onFirstLoad selects it when an edition is known, and
     * performSearch sends the newspaper flag only for position 0.
     */
    public static final int defaultIndex = 0;

    public RecyclerView recyclerView;
    public PSSearchAdapter adapter;
    /**
     * Either the edition id from the launching intent or the fixed pbid query literal; it is sent
     * unchanged with every search request.
     */
    public String editionQuery;
    /**
     * Created once in setupComponents and reused by every search; it stays null if setup threw.
     */
    public IContentManager.IContentListListener contentListener;

    /**
     * Returns true for the three handled action names, even when DO_SEARCH has no usable query. It
     * returns false for a null action, any other name, or when handling throws, so the caller can
     * tell consumed actions from ignored ones.
     */
    @Override
    public final boolean handleAction(Action action) {
        try {
            if (action != null) {
                Action.ActionName actionName = action.getName();
                HashMap<Action.ActionParam, Object> params = action.getParams();
                switch (actionName) {
                    case CLOSE_VIEW:
                        onBackPressed();
                        Log.d("PS_PSSearchActivity", "Action: " + actionName);
                        return true;
                    case DO_SEARCH:
                        if (params != null) {
                            Object query = params.get(Action.ActionParam.QUERY);
                            // A missing or non-string QUERY is ignored silently, but the action is
                            // still reported as handled.
                            if (query instanceof String) {
                                performSearch((String) query);
                            }
                        }
                        Log.d("PS_PSSearchActivity", "Action: " + actionName);
                        return true;
                    case NOT_SUPPORTED:
                        // Unsupported actions go to the action manager's own handler and still
                        // count as consumed.
                        ReaderManagerInstance.getInstance().getActionManager().handleNotSupported(this, action);
                        return true;
                    default:
                        break;
                }

            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
        return false;
    }

    @Override
    public final void doPostOnResume(boolean success) {
        super.doPostOnResume(success);
        try {
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Header, footer and settings all come from the search section of the shared config.
     */
    @Override
    public final IConfigNavigationBar getConfigFooterNavBar() {
        return getConfig().getSearch().getFooter();
    }

    @Override
    public final IConfigNavigationBar getConfigHeaderNavBar() {
        return getConfig().getSearch().getHeader();
    }

    @Override
    public final PSConfigGenericViewSettings getConfigSettings() {
        return getConfig().getSearch().getSettings();
    }

    @Override
    public final int getLayout() {
        return com.dorbeza.R.layout.demo_search_activity;
    }

    /**
     * Nothing is fetched up front: the load callback gets loaded(false) at once, and updateResults
     * reports loaded(true) only after a search returns.
     */
    @Override
    public final void loadContent() {
        try {
            LoadingCallback loadingCallback = mContentLoadCallback;
            if (loadingCallback != null) {
                loadingCallback.loaded(false);
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public final void onContentLoaded() {
        hideProgressBar();
    }

    @Override
    public final void onContentUpdated() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs a search at once if the activity was launched with ACTION_SEARCH; handleIntent
        // ignores any other intent.
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public final void onDestroy() {
        // Unregisters before the superclass tears down the activity. A failure here is reported
        // rather than thrown, so super.onDestroy still runs.
        try {
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
        super.onDestroy();
    }

    /**
     * Chooses the starting tab. With no edition query, or only the fixed pbid literal, it blocks
     * the edition tab and selects tab 1; otherwise it selects the edition tab.
     */
    @Override
    public final void onFirstLoad() {
        try {
            if (editionQuery == null || "&amp;pbid=<PUBLICATION_ID>".equals(editionQuery)) { // No edition: block the edition tab and search all content
                TabLayout.Tab editionTab = mTabLayout.getTabAt(defaultIndex);
                // The listener consumes touches, so the user cannot switch to the edition tab and
                // sees a toast instead.
                editionTab.view.setOnTouchListener(new NoEditionTouchListener(this));
                // Setting a null query to the fixed literal means later searches send a non-null
                // edition query.
                editionQuery = "&amp;pbid=<PUBLICATION_ID>";
                TabLayout.Tab allTab = mTabLayout.getTabAt(1);
                allTab.select();
            } else {
                // An edition is known, so the edition tab is the starting tab.
                TabLayout.Tab tab = mTabLayout.getTabAt(defaultIndex);
                tab.select();
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public final void onNavBarLoaded(boolean editionView) {
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this intent rather than the one that
        // launched the activity.
        super.onNewIntent(intent);
        try {
            setIntent(intent);
            handleIntent(intent);
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public final void onPause() {
        try {
            // Stops action delivery while paused, before super.onPause runs; doPostOnResume turns
            // it back on.
            ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
        super.onPause();
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        try {
            //Re-run the current search for the newly selected tab, if no text exists do nothing
            TextView searchTextView = mHeaderNavBar.getSearchTitle();
            if (searchTextView != null && !TextUtils.isEmpty(searchTextView.getText())) {
                String text = searchTextView.getText().toString();
                // Double quotes are stripped before searching, so a title shown as "cats" searches
                // for cats.
                performSearch(text.replace("\"", ""));
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public final void setupArguments() {
        super.setupArguments();
        try {
            Intent intent = getIntent();
            if (intent != null) {
                BaseBundle extras = intent.getExtras();
                if (extras != null) {
                    String editionId = extras.getString("arg_edition_id", null);
                    if (!TextUtils.isEmpty(editionId)) {
                        editionQuery = editionId;
                        // An edition was supplied, so no tab is selected here.
                        return;
                    }
                }
            }
            // Reached only when no edition id was passed; the search then runs from the
            // all-content tab.
            editionQuery = "&amp;pbid=<PUBLICATION_ID>";
            TabLayout.Tab allTab = mTabLayout.getTabAt(1);
            if (allTab != null) {
                allTab.select();
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public final void setupComponents() {
        super.setupComponents();
        try {
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);

            // One listener instance serves every search, so every result list lands in the same
            // adapter.
            contentListener = new SearchResultsListener(this);
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public final void setupViews() {
        super.setupViews();
        try {
            recyclerView = findViewById(com.dorbeza.R.id.recyclerView);
            // Fixed size tells the RecyclerView that adapter changes do not alter its own bounds,
            // so item updates skip a full relayout of the list.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            int searchHeight = getResources().getDimensionPixelSize(com.dorbeza.R.dimen.search_height);
            String allPagesLabel = getString(com.dorbeza.R.string.search_page);
            ResultClickListener resultListener = new ResultClickListener(this);
            IImageManager imageManager = ReaderManagerInstance.getInstance().getImageManager();
            IEndpointManager endpointManager = ReaderManagerInstance.getInstance().getEndpointManager();
            adapter = new PSSearchAdapter(resultListener);
            adapter.endpointManager = endpointManager;
            adapter.imageManager = imageManager;
            // The adapter takes the height as text; for example, a search_height of 300 px becomes
            // "300".
            adapter.imageHeight = Integer.toString(searchHeight);
            adapter.pageLabel = allPagesLabel;
            ImageOptions imageOptions = new ImageOptions();
            imageOptions.placeholderResource = com.sollario.reader_sdk.R.drawable.cover_placeholder;
            adapter.imageOptions = imageOptions;
            RecyclerView recyclerView = this.recyclerView;
            int borderOffset = getResources().getDimensionPixelSize(com.sollario.reader_sdk.R.dimen.double_offset);
            // The offset decoration is built from the double_offset dimension, and a vertical
            // divider is drawn between rows.
            recyclerView.addItemDecoration(new ItemOffsetDecoration(0, borderOffset, false));
            recyclerView.addItemDecoration(new DividerItemDecoration(PSSearchActivity.this, DividerItemDecoration.VERTICAL));
            if (getConfigSettings() != null) {
                // A textColor of 0 is treated as unset, so the adapter keeps its own colour.
                if (getConfigSettings().textColor != 0) {
                    adapter.setTextColour(getConfigSettings().textColor);
                }
            }
            recyclerView.setAdapter(adapter);
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public final void updateTheme() {
        super.updateTheme();
        try {
            if (getConfigSettings() != null && adapter != null && getConfigSettings().textColor != 0) {
                adapter.setTextColour(getConfigSettings().textColor);
                adapter.notifyDataSetChanged();
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Only ACTION_SEARCH intents start a search, matched ignoring case, and only when
     * SearchManager.QUERY is non-empty.
     */
    public final void handleIntent(Intent intent) {
        try {
            if (intent != null && Intent.ACTION_SEARCH.equalsIgnoreCase(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                if (!TextUtils.isEmpty(query)) {
                    performSearch(query);
                }
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Called from SearchResultsListener.deliverContent; when mUiHandler is null, nothing is shown
     * for these results.
     */
    public final void postResults(final List<SearchResult> list) {
        try {
            // Results are shown on the UI thread
            Handler uiHandler = mUiHandler;
            if (uiHandler != null) {
                // The lambda captures this activity and the list, so updateResults runs later on
                // the UI thread against both.
                uiHandler.post(() -> updateResults(this, list));
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Shows the progress bar first, then requests results for the query together with the current
     * edition query. The reply arrives through contentListener; on failure, EmptyResultsRunnable
     * hides the progress bar.
     */
    public final void performSearch(String query) {
        try {
            showProgressBar();
            // getSelectedTabPosition returns -1 when no tab is selected. For example, tab 1 or -1
            // gives isNewspaper false, and only tab 0 gives true.
            int offset = mTabLayout.getSelectedTabPosition();
            boolean isNewspaper = 0 == offset;
            ReaderManagerInstance.getInstance().getContentManager().getSearchResults(query, editionQuery, isNewspaper, contentListener);
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * The clicked row's tag must be a SearchResult, otherwise the click is ignored.
     */
    public final void onResultClicked(View view) {
        try {
            Object tag = view.getTag();
            if (tag instanceof SearchResult) {
                SearchResult searchResult = (SearchResult) tag;
                // The reader opens only when this screen was reached from a reader or a single
                // shared reader instance is in use; in any other case the click does nothing.
                if (mWasLoadedFromReader || ReaderManagerInstance.getInstance().getUseSingleReaderInstance()) {
                    ContentOptions options = new ContentOptions();
                    options.pageNum = searchResult.getPageNum();
                    // SearchReaderLoadListener hides the progress bar whether the reader loads or
                    // fails.
                    ReaderManagerInstance.getInstance().loadReader(this, searchResult.getId(), options, new SearchReaderLoadListener(this));
                }
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Static so that the posted lambda can run it against a given activity. It replaces the
     * adapter items with the list, or clears them for null, then redraws.
     */
    public static void updateResults(PSSearchActivity activity, List<SearchResult> list) {
        try {
            BaseRecyclerViewAdapter adapter = activity.adapter;
            if (list != null) {
                adapter.setItems(list);
            } else {
                adapter.setItems(null);
            }
            adapter.notifyDataSetChanged();

            //Tell the load callback that the content has loaded
            if (activity.mContentLoadCallback != null) {
                // loaded(true) is reported even for an empty list, so an empty result still counts
                // as a completed load.
                activity.mContentLoadCallback.loaded(true);
            }

            // Also report on UI if no results were found
            if (list == null || list.isEmpty()) {
                PSUtils.displayToast(activity, activity.getString(R.string.search_results_none));
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, "PS_PSSearchActivity");
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Lets SearchResultsListener post EmptyResultsRunnable to this activity's UI handler when a
     * search fails.
     */
    public static Handler getUiHandler(PSSearchActivity activity) {
        return activity.mUiHandler;
    }
}
