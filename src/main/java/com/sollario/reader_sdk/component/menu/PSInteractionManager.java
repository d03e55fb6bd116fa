/*
 * Default menu handler that keeps the reader manager through BaseManager and gives every
 * IInteractionManager method an empty body, so each selection does nothing unless a subclass
 * overrides it. No method calls another, so the launcher and plain overloads of a screen stay
 * independent.
 */
package com.sollario.reader_sdk.component.menu;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;

public class PSInteractionManager extends BaseManager implements IInteractionManager {

    /**
     * The manager goes only to BaseManager; this class adds no fields or state of its own.
     */
    public PSInteractionManager(IReaderManager manager) {
        super(manager);
    }

    public void onViewDownloadsSelected(Activity activity) {
    }

    /**
     * A subclass that overrides only the plain form of a screen leaves this launcher form empty,
     * and the reverse, because neither delegates to the other.
     */
    @Override
    public void onViewDownloadsSelected(Activity activity, ActivityResultLauncher<Intent> launcher) {

    }

    public void onViewArchiveSelected(Activity activity, PageCollection collection) {
    }

    @Override
    public void onViewArchiveSelected(Activity activity, ActivityResultLauncher<Intent> launcher, PageCollection collection) {

    }

    public void onViewPagesSelected(Activity activity, PageCollection collection) {
    }

    @Override
    public void onViewPagesSelected(Activity activity, ActivityResultLauncher<Intent> launcher, PageCollection collection) {

    }

    public void onViewFeedMeSelected(Activity activity, PageCollection collection) {
    }

    @Override
    public void onViewFeedMeSelected(Activity activity, ActivityResultLauncher<Intent> launcher, PageCollection collection) {

    }

    public void onViewSearchSelected(Activity activity, PageCollection collection) {

    }

    @Override
    public void onViewSearchSelected(Activity activity, ActivityResultLauncher<Intent> launcher, PageCollection collection) {

    }

    public void onViewBookmarksSelected(Activity activity) {

    }

    public void onViewSectionsSelected(Activity activity, PageCollection collection, BaseReaderPage currentPage) {

    }

    @Override
    public void onViewSectionsSelected(Activity activity, ActivityResultLauncher<Intent> launcher, PageCollection collection, BaseReaderPage currentPage) {

    }

    public void onViewFunBookSelected(Activity activity, PageCollection collection) {

    }

    public void onViewZonesSelected(Activity activity, PageCollection collection) {

    }

    @Override
    public void onViewZonesSelected(Activity activity, ActivityResultLauncher<Intent> launcher, PageCollection collection) {

    }

    /**
     * The page actions receive the current page but, like the rest, ignore all arguments, so null
     * values pass through without error.
     */
    public void onShareEditionSelected(Activity activity, PageCollection collection, BaseReaderPage currentPage) {
    }

    public void onSharePageSelected(Activity activity, PageCollection collection, BaseReaderPage currentPage) {

    }

    public void onPrintPageSelected(Activity activity, PageCollection collection, BaseReaderPage currentPage) {

    }

    public void onBookmarkPageSelected(Activity activity, PageCollection collection, BaseReaderPage currentPage) {

    }

    public void onDownloadEditionSelected(Activity activity, PageCollection collection) {

    }

    public void onDownloadPageSelected(Activity activity, PageCollection collection, BaseReaderPage currentPage) {

    }
}
