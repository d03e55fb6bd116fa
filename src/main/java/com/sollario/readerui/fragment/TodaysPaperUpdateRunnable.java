/*
 * Runnable that pushes NewsstandManager data into the child parts of a TodaysPaperFragment, with
 * mode choosing the step. Mode 0 hands the manager's publication map to the library fragment. Mode
 * 1 binds the manager's publication group to the UI fragment and records the newsstand tag as last
 * selected. Any other mode installs the click listener on the settings button. The first two modes
 * report any throwable as a ContentException tagged "TodaysPaperFragment", while the settings path
 * has no catch.
 */
package com.sollario.readerui.fragment;

import android.view.View;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.readerui.component.NewsstandManager;
import com.sollario.readerui.component.model.PublicationGroup;

import java.util.HashMap;

public final class TodaysPaperUpdateRunnable
    implements Runnable {
    public final int mode;
    public final TodaysPaperFragment fragment;

    public TodaysPaperUpdateRunnable(TodaysPaperFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        TodaysPaperFragment todaysPaperFragment = this.fragment;
        PublicationGroup publicationGroup = null;
        HashMap hashMap = null;
        switch (mode) {
            case 0:
                try {
                    NewsstandManager newsstandManager = todaysPaperFragment.newsstandManager;
                    // The map is forwarded only when the manager and its map are both present;
                    // otherwise the library fragment keeps whatever map it already had.
                    if ((newsstandManager != null ? newsstandManager.publicationMap : null) != null) {
                        LibraryFragment libraryFragment = todaysPaperFragment.libraryFragment;
                        if (libraryFragment != null) {
                            libraryFragment.setPublicationMap(newsstandManager != null ? newsstandManager.publicationMap : hashMap);
                        }
                    }
                } catch (Throwable th) {
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment");
                    contentException.setInternalException(th);
                    NewsstandManager.Companion.reportException(contentException);
                }
                return;
            case 1:
                try {
                    NewsstandManager newsstandManager3 = todaysPaperFragment.newsstandManager;
                    if ((newsstandManager3 != null ? newsstandManager3.publicationGroup : null) != null) {
                        UIBaseFragment uIBaseFragment = todaysPaperFragment.uiFragment;
                        if (uIBaseFragment != null) {
                            // Binds only when a publication group exists and the UI fragment has
                            // been created; otherwise the UI keeps its previous binding.
                            uIBaseFragment.bindPublicationGroup(newsstandManager3 != null ? newsstandManager3.publicationGroup : publicationGroup);
                        }
                    }
                    // The tag is set even when nothing was bound, as long as no exception was
                    // thrown before this line.
                    todaysPaperFragment.lastSelectedTag = "NewsstandFragmentTag";
                } catch (Throwable th2) {
                    ContentException contentException2 = new ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment");
                    contentException2.setInternalException(th2);
                    NewsstandManager.Companion.reportException(contentException2);
                }
                return;
            default:
                // Skipped when the settings button view is not available yet.
                View view = todaysPaperFragment.settingsButton;
                if (view != null) {
                    view.setOnClickListener(new ai.galvenor.sdk.internal.a_2(todaysPaperFragment, 24));
                }
        }
    }
}
