/*
 * Handles taps on rows of a LibraryFragment's lists, with the constructor's mode choosing the
 * list: 0 for editions, any other value for bookmarks. Each tap reads the row position stored on
 * the view under tag_metaPosition and looks up the item in the matching adapter. An edition is
 * then loaded through the fragment's NewsstandManager, while a bookmarked page first has its
 * edition fetched from the SDK content manager. Any failure, including a bad position or cast, is
 * wrapped in a ContentException tagged "LibraryFragment" and reported instead of reaching the
 * click dispatcher.
 */
package com.sollario.readerui.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dorbeza.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.readerui.component.NewsstandManager;

import java.util.List;

public final class LibraryItemClickListener
    implements View.OnClickListener {
    /**
     * Fixed at construction and picks the branch in onClick: 0 for editions, anything else for
     * bookmarks.
     */
    public final int mode;
    /**
     * The fragment's adapters and manager are read on every click rather than captured here, so an
     * adapter swapped in later is still used.
     */
    public final LibraryFragment fragment;

    public LibraryItemClickListener(LibraryFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        LibraryFragment libraryFragment = this.fragment;
        switch (mode) {
            case 0:
                try {
                    // The position comes from the view tag; a null view or a missing or
                    // non-Integer tag makes the tap do nothing.
                    Object tag = view != null ? view.getTag(R.id.tag_metaPosition) : null;
                    if (tag instanceof Integer) {
                        ReaderEdition readerEdition = null;
                        BaseRecyclerViewAdapter baseRecyclerViewAdapter = libraryFragment.editionAdapter;
                        if (baseRecyclerViewAdapter != null) {
                            List items = baseRecyclerViewAdapter.getItems();
                            if (items != null) {
                                // An out-of-range position or an item that is not a ReaderEdition
                                // throws here, and the catch below reports it.
                                readerEdition = (ReaderEdition) items.get(((Number) tag).intValue());
                            }
                        }
                        if (readerEdition != null) {
                            FragmentActivity activity = libraryFragment.getActivity();
                            if (activity != null) {
                                NewsstandManager newsstandManager = libraryFragment.newsstandManager;
                                if (newsstandManager != null) {
                                    // Runs only while the fragment is attached to an activity and
                                    // holds a manager; otherwise the tap is dropped without a
                                    // report.
                                    NewsstandManager.loadEdition$default(newsstandManager, activity, readerEdition, null, null, 12);
                                }
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    // Catching Throwable keeps any failure in the tap path from crashing the UI,
                    // and the cause is attached so the report keeps its stack.
                    ContentException exceptionInternal = new ContentException(ContentException.Reason.EXCEPTION, "LibraryFragment");
                    exceptionInternal.setInternalException(throwable);
                    NewsstandManager.Companion.reportException(exceptionInternal);
                }
                return;
            default:
                try {
                    Object tag = view != null ? view.getTag(R.id.tag_metaPosition) : null;
                    if (tag instanceof Integer) {
                        BaseContent baseContent = null;
                        BaseRecyclerViewAdapter baseRecyclerViewAdapter = libraryFragment.bookmarksAdapter;
                        if (baseRecyclerViewAdapter != null) {
                            List items = baseRecyclerViewAdapter.getItems();
                            if (items != null) {
                                baseContent = (BaseContent) items.get(((Number) tag).intValue());
                            }
                        }
                        BaseContent baseContentVar = baseContent;
                        // Only reader pages are opened; other content types in the bookmarks list
                        // are ignored.
                        if (baseContentVar instanceof BaseReaderPage) {
                            // The content manager comes from the SDK singleton, so the tap is
                            // ignored when no ReaderManager instance exists.
                            ReaderManager instance = ReaderManagerInstance.getInstance();
                            IContentManager contentManager = instance != null ? instance.getContentManager() : null;
                            if (contentManager != null) {
                                String editionGuid = ((BaseReaderPage) baseContentVar).getEditionGuid();
                                // The edition lookup reports back through the callback object,
                                // which is given the fragment and the bookmarked page to handle
                                // the result.
                                contentManager.getEdition(editionGuid, new LibraryFragment$setupBookmarksAdapter$1$1(libraryFragment, (BaseReaderPage) baseContentVar));
                            }
                        }
                    }
                } catch (Throwable throwable2) {
                    ContentException exceptionInternal2 = new ContentException(ContentException.Reason.EXCEPTION, "LibraryFragment");
                    exceptionInternal2.setInternalException(throwable2);
                    NewsstandManager.Companion.reportException(exceptionInternal2);
                }
        }
    }
}
