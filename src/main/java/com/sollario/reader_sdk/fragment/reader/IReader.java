/*
 * Declares what a reader offers its callers, generic over the page collection type T that it
 * shows. Callers hand it a collection and content options, start a load, then move by pager index,
 * page number, direction or history. They can also ask about the current page, the single or dual
 * spread mode, page-number labels and the post-load page jump.
 */
package com.sollario.reader_sdk.fragment.reader;

import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.adapter.BasePagerAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.reader.ReaderPager;

public interface IReader<T extends PageCollection> {
    void updateCollection(T collection);

    void updateCollection(T collection, ContentOptions contentOptions);

    void updateCollectionState(T collection);

    /**
     * PSPdfReader's override names this flag firstOpen and passes it to the base load only when
     * the reader has content; otherwise it reports an invalid-edition failure to its load
     * listener.
     */
    void loadContent(boolean forceLoad);

    void setContentOptions(ContentOptions options);

    ContentOptions getContentOptions();

    void setBackgroundColorValue(int color);

    void setBackgroundColorValue(String color);

    void setPageType(String mPageType);

    boolean isForceSinglePageSpread();

    boolean isPageBrowserVisible();

    void setVisibility(int visibility);

    /**
     * In PSPdfReader, viewId is the container where the page browser fragment replaces whatever
     * fragment is already there.
     */
    void showPageBrowser(int viewId);

    void enablePageSwipe(boolean enable);

    void resetFirstLoad();

    /**
     * In PSPdfReader a value stored in internal preferences is read first, with
     * mPostLoadPageJumpNum as fallback, and -1 means no jump.
     */
    void setPostLoadPageJumpNum(int mPostLoadPageJumpNum);

    int getPageCount();

    int getCurrentPageNum();

    /**
     * A position in the pager's page groups, which PSPdfReader passes to PageGroups.get; it is
     * distinct from getCurrentPageNum, which gives a page number.
     */
    int getCurrentPageIndex();

    String getCurrentPageId();

    BaseReaderPage getCurrentPage();

    /**
     * PSPdfReader adds the publication name on top of the base params when a collection is set.
     */
    void addDefaultParams(Action action);

    void goToIndex(int index);

    void goToPage(int pageNum);

    void goToNextPage();

    void goToPrevPage();

    void goToStartPage();

    void goToEndPage();

    boolean isDualPageSpread();

    boolean isForcedDualPageSpread();

    boolean shouldBeDualPageSpread();

    void setForcedDualPageSpread(boolean forceDPS);

    void setForcedSinglePageSpread(boolean forceSPS);

    String getPageNumberLabel();

    String getPageNumberLabel(int pageNum);

    String getPageNumberString(int offset);

    int getVisibility();

    int doPostLoadPageJump();

    boolean isReaderLoadBlocked();

    void setBlockReaderLoad(boolean blockReaderLoad);

    BaseContent getReaderPage(int pageIndex);

    boolean canGoBack();

    void goBack();

    void goToDirection(int direction);

    boolean isFirstLoad();

    void resetContents();

    BasePagerAdapter<PageGroup, PageGroups> getPagesAdapter();

    ReaderPager getViewPager();

    PageGroups getPageGroups();

    int getPostLoadPageJumpNum();

    int getPreviouslyViewedPageIndex();

    void setDualPageSpread(boolean isDPS, boolean topBottomPageNumbers);

    boolean isFitToWidth();

    void setFitToWidth(boolean fitToWidth, boolean forceAdapterUpdate);

    /**
     * PSPdfReader leaves this empty; its orientation handler sends a TOGGLE_PAGE_MODE action
     * instead.
     */
    void updateDoublePaged(int newMode);

    FragmentManager getPopupFragmentManager();

    void setPopupFragmentManager(FragmentManager popupFragmentManager);

    void setPostLoadPageJumpNum(int mPostLoadPageJumpNum, String pubName);

    String getPageType();

    T getPageCollection();

    void setPageCollection(T pageCollection);
}
