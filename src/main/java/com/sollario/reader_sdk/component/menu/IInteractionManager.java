/*
 * Declares the handlers a reader menu calls when the user picks an entry, split into screens to
 * open (downloads, archive, pages, feed, search, bookmarks, sections, fun book, zones) and actions
 * on the current edition or page (share, print, bookmark, download). Handlers that need the
 * edition receive a PageCollection, and page actions also receive the BaseReaderPage being shown.
 */
package com.sollario.reader_sdk.component.menu;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;

public interface IInteractionManager {

    void onViewDownloadsSelected(Activity activity);

    /**
     * The ActivityResultLauncher overloads let the caller start the screen through a launcher it
     * has registered, so a result comes back to that launcher's callback; seven screens offer this
     * form.
     */
    void onViewDownloadsSelected(Activity activity, ActivityResultLauncher<Intent> launcher);

    void onViewArchiveSelected(Activity activity, PageCollection collection);

    void onViewArchiveSelected(Activity activity, ActivityResultLauncher<Intent> launcher, PageCollection collection);

    void onViewPagesSelected(Activity activity, PageCollection collection);

    void onViewPagesSelected(Activity activity, ActivityResultLauncher<Intent> launcher, PageCollection collection);

    void onViewFeedMeSelected(Activity activity, PageCollection collection);

    void onViewFeedMeSelected(Activity activity, ActivityResultLauncher<Intent> launcher, PageCollection collection);

    void onViewSearchSelected(Activity activity, PageCollection collection);

    void onViewSearchSelected(Activity activity, ActivityResultLauncher<Intent> launcher, PageCollection collection);

    void onViewBookmarksSelected(Activity activity);

    void onViewSectionsSelected(Activity activity, PageCollection collection, BaseReaderPage currentPage);

    void onViewSectionsSelected(Activity activity, ActivityResultLauncher<Intent> launcher, PageCollection collection, BaseReaderPage currentPage);

    void onViewFunBookSelected(Activity activity, PageCollection collection);

    void onViewZonesSelected(Activity activity, PageCollection collection);

    void onViewZonesSelected(Activity activity, ActivityResultLauncher<Intent> launcher, PageCollection collection);

    /**
     * From here down each method is an action rather than a screen and has no launcher overload.
     */
    void onShareEditionSelected(Activity activity, PageCollection collection, BaseReaderPage currentPage);

    void onSharePageSelected(Activity activity, PageCollection collection, BaseReaderPage currentPage);

    void onPrintPageSelected(Activity activity, PageCollection collection, BaseReaderPage currentPage);

    void onBookmarkPageSelected(Activity activity, PageCollection collection, BaseReaderPage currentPage);

    void onDownloadEditionSelected(Activity activity, PageCollection collection);

    void onDownloadPageSelected(Activity activity, PageCollection collection, BaseReaderPage currentPage);
}
