package com.sollario.reader_sdk.component.object.content;

import java.util.ArrayList;
import java.util.List;

/**
 * One pager item of the reader: a single page, or the left and right pages of a double-page
 * spread. Its id, key, url and type are those of its main page (the right page when it has one,
 * else the left).
 */
public class PageGroup extends BaseContent {
    private BaseReaderPage mLeft;
    private BaseReaderPage mRight;

    public PageGroup() {
    }

    /**
     * A lone page goes on the right, so it becomes the main page.
     */
    public PageGroup(BaseReaderPage page) {
        this(page, true);
    }

    /**
     * @param onRight true puts the page on the right, false on the left (the first page of an
     *                edition stands on its own on the left).
     */
    public PageGroup(BaseReaderPage page, boolean onRight) {
        if (onRight) {
            mRight = page;
        } else {
            mLeft = page;
        }
    }

    public PageGroup(BaseReaderPage left, BaseReaderPage right) {
        mLeft = left;
        mRight = right;
    }

    public BaseReaderPage getLeft() {
        return mLeft;
    }

    public void setLeft(BaseReaderPage left) {
        mLeft = left;
    }

    public BaseReaderPage getRight() {
        return mRight;
    }

    public void setRight(BaseReaderPage right) {
        mRight = right;
    }

    public boolean hasLeft() {
        return mLeft != null;
    }

    public boolean hasRight() {
        return mRight != null;
    }

    public boolean hasBoth() {
        return mLeft != null && mRight != null;
    }

    /**
     * Same as hasBoth(): a spread is a group that holds two pages.
     */
    public boolean isDualPage() {
        return hasBoth();
    }

    /** The main page: the right page when there is one, else the left. */
    public BaseReaderPage getPage() {
        return mRight != null ? mRight : mLeft;
    }

    /** 0 is the left page (or the only page), 1 the right page. */
    public BaseReaderPage getPage(int index) {
        List<BaseReaderPage> pages = getPages();
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    /**
     * Replaces the main page. When the group is empty, the page goes on the right. When only the
     * left page is set, it replaces the left.
     */
    public void setPage(BaseReaderPage page) {
        if (mRight != null || mLeft == null) {
            mRight = page;
        } else {
            mLeft = page;
        }
    }

    /**
     * Left before right. The list is new on every call and holds 0, 1 or 2 pages.
     */
    public List<BaseReaderPage> getPages() {
        List<BaseReaderPage> pages = new ArrayList<>(2);
        if (mLeft != null) {
            pages.add(mLeft);
        }
        if (mRight != null) {
            pages.add(mRight);
        }
        return pages;
    }

    public int getPageCount() {
        return (mLeft != null ? 1 : 0) + (mRight != null ? 1 : 0);
    }

    /**
     * A null id matches nothing.
     */
    public BaseReaderPage getPageById(String pageId) {
        for (BaseReaderPage page : getPages()) {
            if (pageId != null && pageId.equals(page.getId())) {
                return page;
            }
        }
        return null;
    }

    /**
     * The left page is checked first, so it wins when both pages have the same number.
     */
    public BaseReaderPage getPageByPnum(int pageNum) {
        for (BaseReaderPage page : getPages()) {
            if (page.getPageNum() == pageNum) {
                return page;
            }
        }
        return null;
    }

    /** Replaces the page that has the same id as the given one. */
    public void setPageById(BaseReaderPage replacement) {
        if (replacement == null) {
            return;
        }
        if (mLeft != null && replacement.getId() != null && replacement.getId().equals(mLeft.getId())) {
            mLeft = replacement;
        } else if (mRight != null && replacement.getId() != null && replacement.getId().equals(mRight.getId())) {
            mRight = replacement;
        }
    }

    @Override
    public String getId() {
        // An empty group falls back to the BaseContent value. The same holds for the key, url and
        // page type below.
        BaseReaderPage page = getPage();
        return page != null ? page.getId() : super.getId();
    }

    @Override
    public String getParentId() {
        BaseReaderPage page = getPage();
        // Unlike the others, an empty group returns null here rather than a BaseContent value.
        return page != null ? page.getParentId() : null;
    }

    @Override
    public String getKey() {
        BaseReaderPage page = getPage();
        return page != null ? page.getKey() : super.getKey();
    }

    @Override
    public String getUrl() {
        BaseReaderPage page = getPage();
        return page != null ? page.getUrl() : super.getUrl();
    }

    @Override
    public String getPageType() {
        BaseReaderPage page = getPage();
        return page != null ? page.getPageType() : super.getPageType();
    }
}
