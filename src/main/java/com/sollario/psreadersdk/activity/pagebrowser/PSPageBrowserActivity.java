/*
 * A page browser screen: it loads the edition named in its launch intent, builds one tab per
 * section, and shows the edition's pages in an image carousel. Tabs and carousel follow each other
 * both ways: picking a tab scrolls to that section's first page, and a carousel change selects the
 * matching tab with scrollOnTabSelect cleared, so the tab handler does not scroll back. Tapping a
 * page returns its 1-based number as the "pageBrowserSelectedPage" result and finishes the screen.
 * The activity is added as an action observer in setupComponents, enabled on resume, disabled on
 * pause and removed on destroy, and handles CLOSE_VIEW and NOT_SUPPORTED itself.
 */
package com.sollario.psreadersdk.activity.pagebrowser;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.dorbeza.R;
import com.google.android.material.tabs.TabLayout;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.CustomToolbarActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.OnClickedIndexListener;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.widget.ImageCarouselView;

import java.util.List;

@SuppressWarnings("ALL")
public class PSPageBrowserActivity extends CustomToolbarActivity implements IActionListener {

    private static final String LOG_TAG = "PS_" + PSPageBrowserActivity.class.getSimpleName();
    public static final int defaultErrorCode = 0;

    public TabLayout sectionTabs;
    public ImageCarouselView imageCarousel;
    public TextView titleView;

    /**
     * Maps a page number, as returned by getPageNum, to the position of its section tab; pages
     * that come before every section start have no entry.
     */
    public SparseIntArray pageToTabIndex;
    public List<BaseReaderPage> pages;
    public List<ReaderSection> sections;

    /**
     * One-shot switch: cleared just before the code selects a tab itself, and set back to true at
     * the end of every onTabSelected call.
     */
    public volatile boolean scrollOnTabSelect = true;
    /**
     * Stays -1 until setupArguments reads the intent; only values above zero make loadContent
     * scroll.
     */
    public int startPage = -1;

    @Override
    public final int getLayout() {
        return R.layout.activity_pagebrowser;
    }

    @Override
    public final IConfigNavigationBar getConfigHeaderNavBar() {
        return getConfig().getPageBrowser().getHeader();
    }

    @Override
    public final IConfigNavigationBar getConfigFooterNavBar() {
        return getConfig().getPageBrowser().getFooter();
    }

    @Override
    public final PSConfigGenericViewSettings getConfigSettings() {
        return getConfig().getPageBrowser().getSettings();
    }

    /**
     * pageToTabIndex is created here, and the tab mapping built after the edition loads calls
     * clear() on it, so this must have run before content arrives.
     */
    @Override
    public final void setupViews() {
        super.setupViews();
        try{
            pageToTabIndex = new SparseIntArray();
            sectionTabs = findViewById(R.id.pagebrowser_sections);
            imageCarousel = findViewById(R.id.pagebrowser_imageCarousel);
            imageCarousel.setImageClickListener(new OnClickedIndexListener() {
                @Override
                public void onClick(View view, int index) {
                    try {
                        Intent returnIntent = new Intent();
                        // Carousel positions start at 0 and page numbers at 1, so tapping position
                        // 0 returns page 1.
                        returnIntent.putExtra("pageBrowserSelectedPage", index + 1);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }catch(Throwable t){
                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, LOG_TAG);
                        ex.setInternalException(t);
                        ReaderManager.reportError(ex);
                    }
                }
            });

            imageCarousel.setOnMainImageChangedListener((position, fromUser) -> {
                //Keep the section tab in step with the page shown, without scrolling the carousel again
                if (pages == null || position < 0 || position >= pages.size()) {
                    return;
                }
                TabLayout.Tab tab = getTabForPage(pages.get(position));
                // If the tab is already selected, select() is not called and the flag stays true,
                // so the next user tap still scrolls.
                if (tab != null && !tab.isSelected()) {
                    scrollOnTabSelect = false;
                    tab.select();
                }
            });

            sectionTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        if (scrollOnTabSelect) {
                            int position = tab.getPosition();
                            // The section is looked up by tab position, which is correct only
                            // because tabs are added in the same order as the sections list.
                            ReaderSection selectedSection = sections.get(position);
                            if(selectedSection != null){
                                //Subtract 1, as movement of carousel starts at zero index, vs. user seeing pages as 1 index
                                int section = selectedSection.startPage - 1;
                                imageCarousel.scrollToPosition(section);
                            }
                        }
                        // Reset after every selection, so a selection made by the code skips
                        // exactly one scroll.
                        scrollOnTabSelect = true;
                    }catch(Throwable t){
                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, LOG_TAG);
                        ex.setInternalException(t);
                        ReaderManager.reportError(ex);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {}

                @Override
                public void onTabReselected(TabLayout.Tab tab) {}
            });

            titleView = findViewById(R.id.pagebrowser_title);

        }catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, LOG_TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Returns false for a null action, for any name other than the two handled here, and after an
     * exception is caught and reported.
     */
    @Override
    public final boolean handleAction(Action action) {
        if (action != null) {
            try{
                Action.ActionName actionName = action.getName();
                action.getParams();
                switch (actionName) {
                    case CLOSE_VIEW: {
                        //Close current screen
                        onBackPressed();
                        Log.d(LOG_TAG, "Action: " + actionName);
                        return true;
                    }
                    case NOT_SUPPORTED: {
                        //Let the action manager handle unsupported actions
                        ReaderManagerInstance.getInstance().getActionManager().handleNotSupported(PSPageBrowserActivity.this, action);
                        return true;
                    }
                    default:
                        return false;
                }
            }catch(Throwable t){
                ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, LOG_TAG);
                ex.setInternalException(t);
                ReaderManager.reportError(ex);
            }
        }

        return false;
    }

    /**
     * The parent's loading runs first; the scroll is then posted to the UI thread. For example,
     * startPage 3 scrolls to position 2, and an intent without the extra gives startPage 1 and
     * position 0.
     */
    @Override
    public final void loadContent() {
        super.loadContent();

        try{
            PSThreadManager.getInstance().submitOnUiThread(() -> {
                //Show the requested start page (pages count from 1, carousel positions from 0)
                if (imageCarousel != null && startPage > 0) {
                    imageCarousel.scrollToPosition(startPage - 1);
                }
            });
        }catch(Throwable t){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, LOG_TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    @Override
    public final void setupArguments() {
        super.setupArguments();

        try{
            //Check intent for args
            Intent intent = getIntent();
            if(intent != null){
                //Get Intent Args
                startPage = intent.getIntExtra("pageBrowserStartPage", 1);
                String edition = intent.getStringExtra("arg_edition_id");

                // With a null or empty edition id nothing is requested, so the tabs, page list and
                // sections stay empty.
                if (!TextUtils.isEmpty(edition)) {
                    //Load edition to display content
                    ReaderManagerInstance.getInstance().getContentManager().getEdition(edition, new IContentManager.IContentListener() {
                        @Override
                        public void deliverContent(IContent content) {
                            //Use edition to populate
                            PageCollection pageCollection = (PageCollection) content;
                            // The delivered content is treated as both a PageCollection for its
                            // pages and a ReaderEdition for its sections.
                            pages = pageCollection.getPages();
                            sections = ((ReaderEdition) content).getSections();
                            // One tab per section, in list order (onTabSelected reads sections by
                            // tab position); each page maps to the section with the latest start
                            // at or before it.
                            PSThreadManager.getInstance().submitOnUiThread(() -> {
                                // Existing tabs and mappings are cleared first, so a repeated
                                // delivery rebuilds them instead of adding duplicates.
                                if (sectionTabs != null && sections != null && pages != null) {
                                    sectionTabs.removeAllTabs();
                                    pageToTabIndex.clear();
                                    for (ReaderSection section : sections) {
                                        sectionTabs.addTab(sectionTabs.newTab().setText(section.name));
                                    }
                                    for (BaseReaderPage page : pages) {
                                        // Picks the section with the highest start at or below the
                                        // page. With starts 1, 5 and 9, page 7 matches index 0,
                                        // then index 1 (5 ≤ 7 and 5 ≥ 1), and skips 9, giving tab
                                        // 1. When two sections share a start, the later one wins
                                        // because the test uses >=.
                                        int tabIndex = -1;
                                        for (int i = 0; i < sections.size(); i++) {
                                            int start = sections.get(i).startPage;
                                            if (start <= page.getPageNum() && (tabIndex < 0 || start >= sections.get(tabIndex).startPage)) {
                                                tabIndex = i;
                                            }
                                        }
                                        // A page numbered below every section start keeps -1 and
                                        // gets no entry, so getTabForPage returns null for it.
                                        if (tabIndex > -1) {
                                            pageToTabIndex.put(page.getPageNum(), tabIndex);
                                        }
                                    }
                                }
                            });
                            loadContent();
                        }

                        @Override
                        public void failed(ContentException ce) {
                            // Load failures go to the activity's content-exception handling; no
                            // tabs or pages are set.
                            onContentException(ce);
                        }
                    });
                }
            }
        }catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, LOG_TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    @Override
    public final void doPostOnResume(boolean firstAppLaunch) {
        super.doPostOnResume(firstAppLaunch);
        try{
            // Enabled on every resume to pair with the disable in onPause.
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);
        }catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, LOG_TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Looks up the page's number in pageToTabIndex with -1 as the default. Returns null when the
     * map is not yet created, the page has no section, or the lookup throws; a null page throws,
     * which is reported here and also gives null.
     */
    public final TabLayout.Tab getTabForPage(BaseReaderPage selectedPage) {
        try{
            if(pageToTabIndex != null) {
                int tabIndex = pageToTabIndex.get(selectedPage.getPageNum(), -1);
                if (tabIndex > -1){
                    return sectionTabs.getTabAt(tabIndex);
                }
            }
        }catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, LOG_TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
        return null;
    }

    @Override
    public final void setupComponents() {
        super.setupComponents();
        try{
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, LOG_TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    @Override
    public final void onDestroy() {
        try{
            // The observer is removed before the parent's onDestroy runs.
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, LOG_TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        try{
            // Disabled before the parent's onPause runs, and enabled again in doPostOnResume.
            ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, LOG_TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }

        super.onPause();
    }
}
