/*
 * Shows a collection's pages as thumbnails in an image carousel, with section tabs that follow the
 * visible page. fetchContents gets the pages, either from mPages or by loading mPageStrings from
 * the database, and hands them to obtainedPagesFromDB. loadContent queues populateCarousel on the
 * UI thread. populateCarousel builds one PageBrowserPage per page, maps page numbers to section
 * indexes in mTabs and groups pages by named tokens, then queues applyLoadedPage to jump to the
 * 1-based mStartPage. Page changes, thumbnail clicks and tab selections keep the carousel, the
 * page label and the tabs in step, and clicks and tab picks notify the action manager. Most
 * methods catch their own exceptions and report them as ContentException instead of throwing.
 */
package com.sollario.reader_sdk.fragment.pagebrowser;

import android.text.TextUtils;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.config.IConfigManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.listener.IBrowsable;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageBrowserPage;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

public class PSPageBrowserFragment<T extends IBrowsable> extends PageBrowserFragment<T> {

//================================================= Fields / Properties ==================================================

    private static final String TAG = "PS_"+PSPageBrowserFragment.class.getSimpleName();

    /**
     * Strings passed to the content manager in fetchContents to load pages from the database when
     * mPages is null; a null or empty list means nothing is fetched.
     */
    protected ArrayList<String> mPageStrings;

//====================================== Methods =====================================================================

    private void applyLoadedPage(T page) {
        // Runs on the UI thread after populateCarousel has set the carousel items. It is only
        // queued when mStartPage falls within 1..mPages.size(), so for start page 3 it scrolls
        // without animation to index 2 and labels the page from mPages.get(2).
        try {
            if(mStartPage > 0) {
                mImageCarouselView.scrollToSelectedChild(mStartPage - 1, false);
            }
            // Section tabs are only refreshed when sections were loaded.
            if(mSections != null) {
                updateTabs(page);
            }
            updatePageNumber(getPageLabel(mPages.get(mStartPage - 1), mPages.size()));
        } catch(Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Turns one page into a carousel item, taking the URL from the thumbnail of a ReaderPage when
     * it is non-empty and otherwise from config or the endpoint manager; returns null if anything
     * throws.
     */
    public PageBrowserPage buildPageBrowserPage(T page){
        try {
            IConfigManager configManager = ReaderManagerInstance.getInstance().getConfigManager();
            IEndpointManager endpointManager = ReaderManagerInstance.getInstance().getEndpointManager();

            PageBrowserPage pageBrowserPage = new PageBrowserPage();
            String pageUrl = null;

            if (page instanceof ReaderPage) {
                pageUrl = ((ReaderPage) page).getThumbnailUrl();
            }
            // Fallback chain: a popup with the placeholder option on and a configured placeholder
            // image uses that image and flags it. Any other popup uses the JPG endpoint keyed by
            // page id, and a normal page uses the endpoint keyed by getIosPid, each with the
            // collection's last-modified value.
            if (TextUtils.isEmpty(pageUrl)) {
                if (mIsPopup) {
                    if (configManager.showPageBrowserPlaceholderImage()) {
                        if(!TextUtils.isEmpty(configManager.getPageBrowserPlaceholderImage())){
                            pageUrl = configManager.getPageBrowserPlaceholderImage();
                            pageBrowserPage.isPlaceHolderImage = true;
                        }
                        else {
                            pageUrl = endpointManager.getPageJpgEndpoint(page.getPageId(), page.isEncrypted(), mPageCollection.getLastModified()).toString();
                        }
                    } else {
                        pageUrl = endpointManager.getPageJpgEndpoint(page.getPageId(), page.isEncrypted(), mPageCollection.getLastModified()).toString();
                    }
                } else {
                    pageUrl = endpointManager.getPageJpgEndpoint(page.getIosPid(), page.isEncrypted(), mPageCollection.getLastModified()).toString();
                }
            }
            String pageName = page.getName();
            // The name is copied only for popups with a non-empty name, and displayName only when
            // mUsePageDisplayName is set; otherwise those fields keep their defaults.
            if (mIsPopup && !TextUtils.isEmpty(pageName)) {
                pageBrowserPage.name = pageName;
            }

            if (mUsePageDisplayName) {
                pageBrowserPage.displayName = page.getDisplayName();
            }

            pageBrowserPage.url = pageUrl;
            pageBrowserPage.isEncrypted = page.isEncrypted();
            pageBrowserPage.number = page.getPageNum();
            pageBrowserPage.lastModified = page.getLastModified();
            return pageBrowserPage;
        }
        catch(Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return null;
    }

    /**
     * Called from loadContent on the UI thread. It builds every carousel item in one pass over
     * mPages, filling mTabs (page number to section index) and, with section page numbering,
     * mNamedSections.
     */
    private void populateCarousel() {
        try {
            if (mPages != null && mImageCarouselView != null) {
                int pageCount = mPages.size();
                T initialPage = null;
                ArrayList<PageBrowserPage> browserPages = new ArrayList<>(pageCount);

                // currentSection is not reset per page, so a page that matches no section keeps
                // the previous page's section; until the first match it stays -1 and those pages
                // get no mTabs entry.
                int currentSection = -1;
                int pagenum = -1;
                ArrayList<ReaderSection> addableSections = updateSectionTabs();

                PageBrowserPage pageBrowserPage;
                T page;
                if(mUseSectionPageNumbering){
                    // Rebuilt on each pass, so groups from an earlier load don't carry over.
                    mNamedSections = new HashMap<>();
                }
                for (int loop = 0; loop < pageCount; loop++) {
                    page = mPages.get(loop);
                    // mStartPage is 1-based: with mStartPage 1 the page at index 0 becomes the
                    // initial page, while 0 or a value past the end leaves initialPage null and
                    // nothing is queued.
                    if (loop == mStartPage - 1) {
                        initialPage = page;
                    }
                    pageBrowserPage = buildPageBrowserPage(page);
                    browserPages.add(pageBrowserPage);
                    pagenum = page.getPageNum();
                    if (addableSections != null) {
                        // takes the first section that starts at or before this page
                        for (ReaderSection section : addableSections) {
                            // Trace: with addableSections holding starts 10 then 1, page 12 gets
                            // the section starting at 10 and page 3 the one at 1. The stored value
                            // is the index in mSections, which findTabForPage and
                            // onSectionTabSelected treat as the tab position.
                            if (pagenum >= section.startPage) {
                                currentSection = mSections.indexOf(section);
                                break;
                            }
                        }
                    }

                    if (currentSection > -1) {
                        mTabs.put(page.getPageNum(), currentSection);
                    }
                    if(mUseSectionPageNumbering){
                        // Each pattern match in the display name that is not all digits becomes a
                        // key, and the page is appended to that key's list: a match "A" joins
                        // every page yielding "A", while a match "12" is skipped.
                        Matcher matcher = VALID_PATTERN.matcher(page.getDisplayName());
                        while(matcher.find()){
                            if(!TextUtils.isDigitsOnly(matcher.group())){
                                ArrayList<BaseReaderPage> pageKeys = mNamedSections.get(matcher.group());
                                if(pageKeys == null){
                                    pageKeys = new ArrayList<>();
                                }
                                pageKeys.add((BaseReaderPage) page);
                                // Keeps each list's capacity equal to its size after every add.
                                pageKeys.trimToSize();
                                mNamedSections.put(matcher.group(), pageKeys);
                            }
                        }
                    }
                }
                // The current index is set before the items; both use the 0-based index mStartPage
                // - 1.
                mImageCarouselView.setCurrentPage(mStartPage - 1);
                mImageCarouselView.setItems(browserPages);
                mImageCarouselView.updateItemDecoration();

                // The root view is shown only once the items are in place.
                mRootView.setVisibility(View.VISIBLE);
                if (initialPage != null) {
                    final T loadedPage = initialPage;
                    // Queued after setItems so the scroll and label in applyLoadedPage act on the
                    // list just set.
                    PSThreadManager.getInstance().submitOnUiThread(() -> applyLoadedPage(loadedPage));
                }
            }
        }
        catch(Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

//====================================== Public Methods ==============================================================


    @Override
    public void loadContent() {
        try {
            // Only schedules the work; populateCarousel runs later on the UI thread and reports
            // its own exceptions.
            PSThreadManager.getInstance().submitOnUiThread(() -> populateCarousel());
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public void fetchContents() {
        try {
            // Pages already set are passed straight on. Otherwise they are loaded by mPageStrings,
            // asking for popup or normal pages to match mIsPopup, and both paths end in
            // obtainedPagesFromDB.
            if (mPages != null) {
                obtainedPagesFromDB(mPages);
            } else {
                if(mPageStrings != null && mPageStrings.size() > 0) {
                    ContentOptions contentOptions = new ContentOptions();
                    if (mIsPopup) {
                        contentOptions.pageType = "popup";
                    } else {
                        contentOptions.pageType = "normal";
                    }
                    ReaderManagerInstance.getInstance().getContentManager().getPageListFromDb(mPageStrings,
                            contentOptions, new IContentManager.IContentListListener<List<? extends BaseReaderPage>>() {
                        @Override
                        public void deliverContent(List<? extends BaseReaderPage> readerObject) {
                            try{
                                // Unchecked cast of the delivered list to List<T>; its elements
                                // are not checked here.
                                obtainedPagesFromDB((List<T>)readerObject);
                            }
                            catch(Throwable e){
                                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                                exception.setInternalException(e);
                                ReaderManager.reportError(exception);
                            }
                        }

                        @Override
                        public void failed(ContentException exception) {
                            try {
                                // Failures from the database lookup go to onContentException.
                                onContentException(exception);
                            } catch (Throwable e) {
                                ContentException reported = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                                reported.setInternalException(e);
                                ReaderManager.reportError(reported);
                            }
                        }
                    });
                }
            }
        }
        catch(Exception e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }


    @Override
    public TabLayout.Tab findTabForPage(T page) {
        // Reads the section index stored for the page's number in populateCarousel; a null page, a
        // null map or a missing entry (-1) yields null.
        try {
            if (page != null && mTabs != null) {
                int key = mTabs.get(page.getPageNum(), -1);
                if (key > -1) {
                    return mSectionTabs.getTabAt(key);
                }
            }
        }
        catch(Exception e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return null;
    }

    @Override
    public void handlePageChanged(int newPage, IBrowsable page){
        try {
            // Looks the page up only when the index is valid and no page was given.
            if(newPage >= 0 && page == null){
                page = mPages.get(newPage);
            }
            // newPage is a 0-based index. The carousel scrolls with animation, unlike the initial
            // jump in applyLoadedPage.
            updatePageNumber(getPageLabel((T) page, mPages.size()));
            mImageCarouselView.setCurrentPage(newPage);
            mImageCarouselView.scrollToSelectedChild(newPage, true);
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void onIndexClickedListener(View view, int position) {
        try {
            // position indexes mPages directly. Two actions go out in order: GOTOPAGE with the
            // page number, page id and edition guid, then CLOSE_VIEW for the page browser.
            if (usable()) {
                if (mPages != null) {
                    final IBrowsable selected = mPages.get(position);

                    Action action = new Action(Action.ActionName.GOTOPAGE, TAG, Action.ActionParam.PAGE_NUM, selected.getPageNum());
                    action.addParam(Action.ActionParam.PAGE_GUID, selected.getId());
                    action.addParam(Action.ActionParam.EDITION_GUID, mPageCollection.getEditionGuid());
                    ReaderManagerInstance.getInstance().getActionManager().notify(action);

                    action = new Action(Action.ActionName.CLOSE_VIEW, Action.ActionTarget.PAGE_BROWSER.name());
                    ReaderManagerInstance.getInstance().getActionManager().notify(action);
                }
            }
        } catch (Exception e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public void onSectionTabSelected(TabLayout.Tab tab) {
        try {
            if (usable()) {
                // Scrolls only when a previous tab exists, the new tab's text differs from it and
                // allowOnTabSelected is set. The tab position indexes mSections, and the carousel
                // jumps unanimated to index startPage - 1; the first selection, with mCurrentTab
                // null, only records the tab.
                if(tab != null) {
                    if(mCurrentTab != null) {
                        if (!tab.getText().equals(mCurrentTab.getText())) {
                            if (allowOnTabSelected) {
                                int selectedPosition = tab.getPosition();
                                ReaderSection selected = mSections.get(selectedPosition);
                                if (selected != null) {
                                    trackSectionSelected(selected);
                                    int startPage = selected.startPage;
                                    mImageCarouselView.scrollToSelectedChild(startPage - 1, false, true);
                                }
                            }
                        }
                    }
                }
                // These run on every usable call, including null tabs and same-text reselects, so
                // after any call later selections may scroll.
                mCurrentTab = tab;
                allowOnTabSelected = true;
                setTabAppearance(tab, true);
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Used by the anonymous listener in fetchContents to tag its reports.
     */
    public static String getLogTag() {
        return TAG;
    }

    public void setPageStrings(ArrayList<String> pageStrings) {
        this.mPageStrings = pageStrings;
    }

    public void trackSectionSelected(ReaderSection section){
        try {
            // Reports the section choice with the manager's default params plus the section name,
            // start page and edition guid.
            Action action = new Action(Action.ActionName.SECTION_SELECTED, TAG);
            ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
            action.addParam(Action.ActionParam.SECTION_NAME, section.name);
            action.addParam(Action.ActionParam.PAGE_NUM, section.startPage);
            action.addParam(Action.ActionParam.EDITION_GUID, mPageCollection.getEditionGuid());
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        }
        catch(Throwable e){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    // Entry point for DeferredCallRunnable.
    public static <P extends IBrowsable> void applyLoadedPage(PSPageBrowserFragment<P> fragment, P page) {
        // Lets code outside the instance reach the private applyLoadedPage.
        fragment.applyLoadedPage(page);
    }
}
