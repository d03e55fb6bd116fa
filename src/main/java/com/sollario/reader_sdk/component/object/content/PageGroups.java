/*
 * Splits a flat list of reader pages into display groups, and holds the groups itself as an
 * ArrayList of PageGroup while keeping the flat list alongside. Each layout change (the grouping
 * constructors, setDualPageMode, reversePages, update) ends in refreshGroups, which clears the
 * groups and refills them from listToGroups over the flat list. In single-page mode each page
 * becomes its own group. In dual-page mode pages are paired, or a preset double-page grouping is
 * used when one has been set. Reversal is a one-shot request: it reverses the flat list in place
 * and then marks the object reversed. Lookups search the groups by id or page number and return
 * group indexes, while the first/last page helpers index the flat list.
 */
package com.sollario.reader_sdk.component.object.content;

import android.util.Log;

import androidx.room.Ignore;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.util.PSUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageGroups extends ArrayList<PageGroup> implements Serializable {
    @Ignore
    private static final String TAG = "PS_PageGroups";

    /**
     * Flat page list. After a reversal it holds the pages in reversed order, because the reversal
     * is applied to this same list in place.
     */
    private List<BaseReaderPage> mPageList;
    /**
     * Pending request to reverse. reversePages(List) clears it once applied, so a later refresh
     * does not reverse the list back.
     */
    private boolean mReverseRequired;
    /**
     * Set once a reversal has been applied, and nothing in this class resets it to false. The
     * first/last helpers use it to choose which end of the list is the start.
     */
    private boolean mReversed;
    private boolean mDualPageMode = false;
    protected List<PageGroup> mSinglePages;
    /**
     * Preset groups for dual-page mode. When non-empty, listToGroups copies them instead of
     * pairing the pages itself.
     */
    protected List<PageGroup> mDoublePages;

    /**
     * Creates an empty holder without grouping. listToGroups builds its results with this
     * constructor, so building groups never triggers another refresh.
     */
    public PageGroups(int initialCapacity) {
        super(initialCapacity);
        this.mPageList = new ArrayList<>(initialCapacity);
    }

    /**
     * Keeps the given list as is and groups it at once. Dual mode and reversal are both off by
     * default, so each page forms its own group and page-zero pages are left out.
     */
    public PageGroups(List<? extends BaseReaderPage> pageList) {
        try{
            this.mPageList = (List<BaseReaderPage>) pageList;
            refreshGroups();
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Copies the groups and the flat list, then regroups from the copied list. The preset double
     * and single groups are shared with the source by reference.
     */
    public PageGroups(PageGroups pageGroupsClone) {
        super(pageGroupsClone);
        try{
            this.mPageList = new ArrayList<>(pageGroupsClone.getPageList());
            mDualPageMode = pageGroupsClone.mDualPageMode;
            mReverseRequired = pageGroupsClone.mReverseRequired;
            mReversed = pageGroupsClone.mReversed;
            mDoublePages = pageGroupsClone.mDoublePages;
            mSinglePages = pageGroupsClone.mSinglePages;
            // If the source has already reversed its list, the copied mReverseRequired is false,
            // so the copied list, already in reversed order, is not flipped again.
            this.refreshGroups();
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    public PageGroups(List<BaseReaderPage> pageList, boolean dualPageMode, boolean reverseRequired) {
        try{
            // mReversed is still false at this point, so mReverseRequired ends up equal to
            // reverseRequired.
            if(reverseRequired != mReversed){
                this.mReverseRequired = reverseRequired;
            }
            this.mPageList = pageList;
            // setDualPageMode does the grouping, so the reversal flag and the list must be set
            // before it.
            this.setDualPageMode(dualPageMode);
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    public List<PageGroup> getDoublePages() {
        return mDoublePages;
    }

    /**
     * The index is taken in the flat page list, so in dual mode this is the first page itself
     * rather than a page picked by group index.
     */
    public BaseReaderPage getFirstPage() {
        return getPageByIndex(this.isReversed() ? this.getPageCount() - 1 : 0);
    }

    /**
     * Unlike getFirstPage, this is a group index. In dual mode, 5 plain pages give 3 groups, so a
     * reversed set starts at group 2.
     */
    public int getFirstPageIndex(){
        if(this.isReversed()){
            return this.size() - 1;
        } else {
            return 0;
        }
    }

    /**
     * Resolves the id to a page, then to the index of the group holding it. Returns -1 when either
     * step finds nothing.
     */
    public int getIndexForId(String pageId) {
        BaseReaderPage targetPage = this.getPageById(pageId);
        if(targetPage != null) {
            try {
                return this.getIndexForPage(targetPage);
            } catch (Throwable t) {
                ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ex.setInternalException(t);
                ReaderManager.reportError(ex);
            }
        }
        return -1;
    }

    /**
     * Scans the groups in order and returns the first one whose pages match, so a page found in
     * two groups resolves to the earlier group.
     */
    public int getIndexForPage(BaseReaderPage searchPage) {
        try {
            int count = this.size();
            if (searchPage != null) {
                for (int i = 0; i < count; i++) {
                    PageGroup pageGroup = this.get(i);
                    if (pageGroup != null) {
                        String pageId = searchPage.getId();
                        BaseReaderPage result;
                        // Pages without an id are matched by page number instead.
                        if (pageId != null) {
                            result = pageGroup.getPageById(pageId);
                        } else {
                            result = pageGroup.getPageByPnum(searchPage.getPageNum());
                        }

                        if (result != null) {
                            return i;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
        return -1;
    }

    /**
     * Resolves the page number to a page, then to its group index. Returns -1 if either step
     * fails.
     */
    public int getIndexForPnum(int pageNumber) {
        BaseReaderPage targetPage = this.getPageByPnum(pageNumber);
        if(targetPage != null) {
            try {
                return this.getIndexForPage(targetPage);
            } catch (Throwable t) {
                ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ex.setInternalException(t);
                ReaderManager.reportError(ex);
            }
        }
        return -1;
    }

    public BaseReaderPage getLastPage() {
        return getPageByIndex(this.isReversed() ? 0 : this.getPageCount() - 1);
    }

    public int getLastPageIndex(){
        if(this.isReversed()){
            return 0;
        } else {
            return this.size() - 1;
        }
    }

    /**
     * Returns the first matching page in group order. Returns null if nothing matches or a group
     * lookup throws.
     */
    public BaseReaderPage getPageById(String pageId) {
        BaseReaderPage pageById = null;
        try {
            for (PageGroup group : this) {
                pageById = group.getPageById(pageId);
                if (pageById != null) {
                    break;
                }
            }
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }

        return pageById;
    }

    /**
     * Indexes the flat list, not the groups. A missing list or an out-of-range index gives null
     * rather than an exception.
     */
    public BaseReaderPage getPageByIndex(int index) {
        try {
            if (this.mPageList != null &&
                    index >= 0 &&
                    index < this.mPageList.size()) {
                return this.mPageList.get(index);
            }
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
        return null;
    }

    public BaseReaderPage getPageByPnum(int pageNumber) {
        BaseReaderPage pageByPnum = null;
        try {
            for (PageGroup group : this) {
                pageByPnum = group.getPageByPnum(pageNumber);
                if (pageByPnum != null) {
                    break;
                }
            }
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }

        return pageByPnum;
    }

    public int getPageCount(){
        if(mPageList == null){
            return 0;
        } else {
            return mPageList.size();
        }
    }

    public List<BaseReaderPage> getPageList() {
        return mPageList;
    }

    public List<PageGroup> getSinglePages() {
        return mSinglePages;
    }

    /**
     * Builds a new list for each group, so changing the result leaves the groups as they are. Null
     * groups are skipped, so the result can be shorter than size().
     */
    public List<List<BaseReaderPage>> groupsToList(){
        List<List<BaseReaderPage>> convertedList = new ArrayList<>(this.size());
        try{
            for (PageGroup curGroup : this){
                if(curGroup != null){
                    List<BaseReaderPage> thisGroup = new ArrayList<>(curGroup.getPageCount());
                    thisGroup.addAll(curGroup.getPages());
                    convertedList.add(thisGroup);
                }
            }
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }


        return convertedList;
    }

    public boolean isDualPageMode() {
        return mDualPageMode;
    }

    /**
     * Compares ids, ignoring case, with the start of the flat list, which is its last element when
     * reversed.
     */
    public boolean isFirstPage(BaseReaderPage pageReaderPage) {
        BaseReaderPage firstPage = getPageByIndex(this.isReversed() ? this.getPageCount() - 1 : 0);
        return pageReaderPage.getId().equalsIgnoreCase(firstPage.getId());
    }

    public boolean isLastPage(BaseReaderPage pageReaderPage) {
        BaseReaderPage lastPage = getPageByIndex(this.isReversed() ? 0 : this.getPageCount() - 1);
        return pageReaderPage.getId().equalsIgnoreCase(lastPage.getId());
    }

    public boolean isReversed() {
        return mReversed;
    }

    /**
     * Returns a fresh PageGroups and leaves this object's groups as they are, though it may
     * reverse pages in place and set the reversal flags. A null list gives an empty result.
     */
    public PageGroups listToGroups(List<BaseReaderPage> pages) {
        if(pages == null){
            return new PageGroups(0);
        }
        PageGroups groups;
        // A non-empty preset double-page list takes priority over pairing the pages here.
        if(this.mDoublePages != null && this.mDoublePages.size() > 0){
            try{
                if(mReverseRequired){
                    this.reversePages(pages);
                }
                if(mDualPageMode){
                    // In dual mode the preset groups are copied unchanged; in this branch pages
                    // only matters for the reversal.
                    groups = new PageGroups(this.mDoublePages.size());
                    groups.addAll(this.mDoublePages);
                } else {
                    int pageCount = pages.size();
                    if(pageCount > 0){
                        groups = new PageGroups(pageCount);
                        for (int i = 0; i < pageCount; i++){
                            BaseReaderPage page = pages.get(i);
                            // Unlike the branch below, page-zero pages are kept here as single
                            // groups.
                            groups.add(new PageGroup(page, i != 0));
                        }
                    } else {
                        return new PageGroups(0);
                    }
                }
            } catch (Exception e){
                // Failures in this branch return an empty result instead of being reported through
                // ReaderManager.
                e.printStackTrace();
                return new PageGroups(0);
            }
        } else {
            int pageCount = pages.size();
            // Only a capacity hint; the real count can differ. For example, 5 pages in dual mode
            // give 3 groups, not 2.
            int groupsSize = mDualPageMode ? (pageCount / 2) : pageCount;
            groups = new PageGroups(groupsSize);

            try{
                int publicationSize = pages.size();
                if(publicationSize > 0){
                    // Reversal happens before grouping, so the page-zero check below looks at the
                    // first page of the reversed list.
                    if(mReverseRequired){
                        this.reversePages(pages);
                    }

                    int i = 0;
                    if(mDualPageMode){
                        BaseReaderPage zeroPage = pages.get(0);
                        PageGroup firstGroup = null;

                        // A leading page zero is paired with the next page, and the loop starts
                        // after both; otherwise the first page stands alone. If the list holds
                        // only a page zero, get(1) throws, the error is reported and the result
                        // stays empty.
                        if(zeroPage instanceof PageZero){
                            firstGroup = new PageGroup(zeroPage, pages.get(1));
                            i = 1;
                        } else {
                            firstGroup = new PageGroup(zeroPage, false);
                        }
                        groups.add(firstGroup);

                        // With 5 plain pages this pairs (1,2) and (3,4); a last page left
                        // unpaired by the loop is added on its own below.
                        for (i++; i < pages.size() - 1; i += 2) {
                            PageGroup group = new PageGroup(pages.get(i), pages.get(i + 1));
                            groups.add(group);
                        }
                        // The loop stops with i at pages.size() or one less, and one less means a
                        // final page was left unpaired. With 6 plain pages the groups are (0),
                        // (1,2), (3,4); i ends at 5, so page 5 is added alone.
                        if (i < pages.size()) {
                            groups.add(new PageGroup(pages.get(pages.size() - 1)));
                        }
                    } else {
                        for (; i < publicationSize; i++) {
                            BaseReaderPage page = pages.get(i);
                            // Page-zero pages are dropped in single-page mode.
                            if (!(page instanceof PageZero)) {
                                PageGroup group = new PageGroup(page, i != 0);
                                groups.add(group);
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ex.setInternalException(t);
                ReaderManager.reportError(ex);
            }
        }
        return groups;
    }

    /**
     * Clears first so stale groups never mix with new ones. If listToGroups fails, its empty or
     * partial result is what remains.
     */
    public void refreshGroups() {
        try {
            this.clear();
            this.addAll(listToGroups(mPageList));
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Each call sets the request again, so calling this twice flips the flat list back to its
     * first order while isReversed() still returns true.
     */
    public void reversePages() {
        try {
            mReverseRequired = true;
            this.refreshGroups();
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Reverses the given list in place only while a reversal is pending, then marks the reversal
     * done.
     */
    public void reversePages(List<BaseReaderPage> pageList) {
        try {
            if (mReverseRequired) {
                Collections.reverse(pageList);
                mReverseRequired = false;
                mReversed = true;
            }
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    public void setDoublePages(List<PageGroup> pages) {
        this.mDoublePages = pages;
    }

    /**
     * Setting the mode always regroups, even if the value is unchanged.
     */
    public void setDualPageMode(boolean dualPageMode) {
        try {
            this.mDualPageMode = dualPageMode;
            this.refreshGroups();
        }catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Replaces the page with the same id in both its group and the flat list. Returns the group
     * index, or -1 when no group holds the page, in which case nothing changes.
     */
    public int setPage(BaseReaderPage replacementPage) {
        int groupIndex = this.getIndexForPage(replacementPage);
        try {
            if (groupIndex > -1) {
                PageGroup group = this.get(groupIndex);
                group.setPageById(replacementPage);
                this.set(groupIndex, group);

                int pageListSize = mPageList.size();
                int maxPages = pageListSize - 1;
                // Only the first flat-list entry with a matching id is replaced.
                for (int i = 0; i <= maxPages; i++) {
                    BaseReaderPage existing = mPageList.get(i);
                    String replacementId = replacementPage.getId();
                    if (replacementId.equals(existing.getId())) {
                        mPageList.set(i, replacementPage);
                        break;
                    }
                }
            } else if(PSUtils.isDebug()){
                Log.e(TAG, "setPage: groupIndex was less than 0");
            }
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }

        return groupIndex;
    }

    public void setPageList(List<BaseReaderPage> pageList) {
        this.mPageList = pageList;
    }

    public void setSinglePages(List<PageGroup> pages) {
        this.mSinglePages = pages;
    }

    /**
     * Keeps the given list as is and regroups through setDualPageMode. Passing false for
     * reverseMode does not clear isReversed() after an earlier reversal.
     */
    public void update(List<BaseReaderPage> pages, boolean dualPageMode, boolean reverseMode) {
        try {
            this.mReverseRequired = reverseMode;
            this.mPageList = pages;
            this.setDualPageMode(dualPageMode);
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Regroups with no reversal requested.
     */
    public void update(List<BaseReaderPage> pages, boolean dualPageMode) {
        try {
            this.update(pages, dualPageMode, false);
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Keeps the current dual-page mode.
     */
    public void update(List<BaseReaderPage> pages) {
        try {
            this.update(pages, this.mDualPageMode);
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }
}
