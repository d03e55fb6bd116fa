/*
 * Declares the bookmark operations of the reader SDK: reading bookmarks for one edition or for all
 * of them, toggling, adding and removing a page's bookmark, and opening a bookmarked page. Reads
 * come in pairs: a LiveData to observe, and a one-shot call that answers through an
 * IContentManager listener. Writes name the page in one of three ways: a BaseReaderPage with its
 * PageCollection, an edition guid with a page guid, or a page index with a guid. Each write takes
 * a notify flag and reports its result to a content listener.
 */
package com.sollario.reader_sdk.component.bookmarks;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.List;

public interface IBookmarkManager {

    /**
     * Edition reads accept either the PageCollection or only its edition guid. The listener forms
     * deliver a wildcard list of BaseReaderPage subtypes, while the LiveData forms hold plain
     * BaseReaderPage lists.
     */
    LiveData<List<BaseReaderPage>> getLiveBookmarksForEdition(PageCollection pageCollection);
    void getBookmarksForEdition(PageCollection pageCollection, IContentManager.IContentListListener<List<? extends BaseReaderPage>> listener);

    LiveData<List<BaseReaderPage>> getLiveBookmarksForEditionGuid(String pEditionGuid);
    void getBookmarksForEditionGuid(String pEditionGuid, IContentManager.IContentListListener<List<? extends BaseReaderPage>> listener);

    LiveData<List<BaseReaderPage>> getLiveBookmarks();
    /**
     * The two getAllBookmarks overloads differ only in whether ContentOptions are passed.
     */
    void getAllBookmarks(ContentOptions options, IContentManager.IContentListListener<List<? extends BaseReaderPage>> listener);
    void getAllBookmarks(IContentManager.IContentListListener<List<? extends BaseReaderPage>> listener);

    void toggleBookmark(BaseReaderPage bookmark, PageCollection pageCollection, boolean notifyChanges, IContentManager.IContentListener<BaseReaderPage> contentListener);
    void toggleBookmark(int pageIndex, String guid, boolean canNotify, IContentManager.IContentListener<BaseReaderPage> readerPageIContentListener);
    void toggleBookmark(String editionGuid, String pageGuid, boolean canNotify, IContentManager.IContentListener<BaseReaderPage> readerPageIContentListener);

    void addBookmark(BaseReaderPage page, PageCollection pageCollection, boolean notifyChanges, IContentManager.IContentListener<BaseReaderPage> contentListener);
    /**
     * Add and remove each have an overload with a persist flag next to notifyChanges, so
     * persisting and notifying are chosen separately.
     */
    void addBookmark(BaseReaderPage page, PageCollection pageCollection, boolean persist, boolean notifyChanges, IContentManager.IContentListener<BaseReaderPage> contentListener);
    void addBookmark(String editionGuid, String pageGuid, boolean canNotify, IContentManager.IContentListener<BaseReaderPage> readerPageIContentListener);
    void addBookmark(int pageIndex, String guid, boolean canNotify, IContentManager.IContentListener<BaseReaderPage> readerPageIContentListener);

    void removeBookmark(BaseReaderPage page, PageCollection pageCollection, boolean notifyChanges, IContentManager.IContentListener<BaseReaderPage> contentListener);
    void removeBookmark(BaseReaderPage page, PageCollection pageCollection, boolean persist, boolean notifyChanges, IContentManager.IContentListener<BaseReaderPage> contentListener);
    /**
     * Batch removal answers through a list listener typed to the page list instead of the
     * single-page listener used by the other removals.
     */
    void removeBookmarks(List<BaseReaderPage> pages, PageCollection pageCollection, boolean notifyChanges, IContentManager.IContentListListener<List<BaseReaderPage>> contentListener);
    void removeBookmark(String editionGuid, String guid, boolean canNotify, IContentManager.IContentListener<BaseReaderPage> readerPageIContentListener);
    void removeBookmark(int pageIndex, String guid, boolean canNotify, IContentManager.IContentListener<BaseReaderPage> readerPageIContentListener);

    void openBookmarkedPage(AppCompatActivity activity, BaseReaderPage bookmark);
    /**
     * Besides the single-activity form, the page can be targeted with two activities, its
     * collection and a ReaderLoadListener, or by edition and page guids plus a key string.
     */
    void openBookmarkedPage(AppCompatActivity packageActivity, AppCompatActivity editionActivity, BaseReaderPage bookmark, PageCollection pageCollection, ReaderLoadListener readerLoadListener);
    void openBookmarkedPage(AppCompatActivity activity, String editionGuid, String pageGuid, String key);
}
