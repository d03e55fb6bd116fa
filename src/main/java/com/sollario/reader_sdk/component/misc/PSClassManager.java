/*
 * Keeps each screen class in a plain field behind IClassManager's getter and setter pairs. Setters
 * store whatever they are given, with no null or type check, and each getter returns that value as
 * it is. A caller that launches a screen must therefore handle a null, or a class of an unexpected
 * kind, for every entry, including entries that start with an SDK default.
 */
package com.sollario.reader_sdk.component.misc;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.activity.popups.PSPopupContainerActivity;
import com.sollario.reader_sdk.activity.reader.PSReaderContainerActivity;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.fragment.reader.PSPdfReader;
import com.sollario.reader_sdk.fragment.reader.PSPopupReader;

/**
 * The reader's own screens by default; bookmarks, downloads, search, archive and page-browser
 * screens are supplied by the app (null until set; with no page-browser screen the reader shows its
 * own page browser).
 */
public class PSClassManager extends BaseManager implements IClassManager {
    /**
     * These defaults hold only until the matching setter replaces them; nothing here restores
     * them.
     */
    private Class<?> mReaderActivityClass = PSReaderContainerActivity.class;
    private Class<?> mReaderClass = PSPdfReader.class;
    private Class<?> mPopupsClass = PSPopupReader.class;
    /**
     * Saved popups and the popup activity start with the same class, but they are separate
     * entries, so replacing one leaves the other on the default.
     */
    private Class<?> mSavedPopupsClass = PSPopupContainerActivity.class;
    private Class<?> mPopupActivityClass = PSPopupContainerActivity.class;
    private Class<?> mBookmarksClass;
    private Class<?> mDownloadsClass;
    private Class<?> mSearchClass;
    private Class<?> mArchiveClass;
    private Class<?> mPageBrowserClass;

    /**
     * Passes the reader manager on to BaseManager; none of the fields here depend on it.
     */
    public PSClassManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public Class<?> getReaderActivityClass() {
        return mReaderActivityClass;
    }

    @Override
    public void setReaderActivityClass(Class<?> clazz) {
        // A null passed here makes getReaderActivityClass return null; the old default is not
        // kept.
        mReaderActivityClass = clazz;
    }

    @Override
    public Class<?> getReaderClass() {
        return mReaderClass;
    }

    @Override
    public void setReaderClass(Class<?> clazz) {
        mReaderClass = clazz;
    }

    @Override
    public Class<?> getPopupsClass() {
        return mPopupsClass;
    }

    @Override
    public void setPopupsClass(Class<?> clazz) {
        mPopupsClass = clazz;
    }

    @Override
    public Class<?> getSavedPopupsClass() {
        return mSavedPopupsClass;
    }

    @Override
    public void setSavedPopupsClass(Class<?> clazz) {
        mSavedPopupsClass = clazz;
    }

    @Override
    public Class<?> getPopupActivityClass() {
        return mPopupActivityClass;
    }

    @Override
    public void setPopupActivityClass(Class<?> clazz) {
        mPopupActivityClass = clazz;
    }

    @Override
    public Class<?> getBookmarksClass() {
        return mBookmarksClass;
    }

    @Override
    public void setBookmarksClass(Class<?> clazz) {
        mBookmarksClass = clazz;
    }

    @Override
    public Class<?> getDownloadsClass() {
        return mDownloadsClass;
    }

    @Override
    public void setDownloadsClass(Class<?> clazz) {
        mDownloadsClass = clazz;
    }

    @Override
    public Class<?> getSearchClass() {
        return mSearchClass;
    }

    @Override
    public void setSearchClass(Class<?> clazz) {
        mSearchClass = clazz;
    }

    @Override
    public Class<?> getArchiveClass() {
        return mArchiveClass;
    }

    @Override
    public void setArchiveClass(Class<?> clazz) {
        mArchiveClass = clazz;
    }

    @Override
    public Class<?> getPageBrowserClass() {
        return mPageBrowserClass;
    }

    @Override
    public void setPageBrowserClass(Class<?> clazz) {
        mPageBrowserClass = clazz;
    }

}
