/*
 * Runnable that performs one UI step on an AbstractSimplifiedPublicationFragment: mode 0 stops the
 * swipe-to-refresh spinner, and any other mode attaches the fragment's adapter to its
 * RecyclerView. The fragment's fields are read when run executes, not when the runnable is built,
 * so it acts on whatever views the fragment holds at that moment. Any throwable is wrapped in a
 * ContentException tagged "NewsstandFragment" and reported.
 */
package com.sollario.readerui.fragment;

import androidx.recyclerview.widget.RecyclerView;

public final class PublicationUiRunnable implements Runnable {
  public final int mode;
  public final AbstractSimplifiedPublicationFragment fragment;

  public PublicationUiRunnable(AbstractSimplifiedPublicationFragment fragment, int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    int mode = this.mode;
    AbstractSimplifiedPublicationFragment abstractSimplifiedPublicationFragment = this.fragment;
    androidx.recyclerview.widget.RecyclerView recyclerView = null;
    switch (mode) {
      case 0:
        try {
          androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout = abstractSimplifiedPublicationFragment.swipeRefreshLayout;
          if (swipeRefreshLayout != null) {
            // Clearing the refreshing flag ends the spinner; skipped when the layout has not been
            // created.
            swipeRefreshLayout.setRefreshing(false);
          }
        } catch (Throwable throwable) {
          com.sollario.reader_sdk.component.object.content.ContentException exceptionInternal = new com.sollario.reader_sdk.component.object.content.ContentException(com.sollario.reader_sdk.component.object.content.ContentException.Reason.EXCEPTION, "NewsstandFragment");
          exceptionInternal.setInternalException(throwable);
          com.sollario.readerui.component.NewsstandManager.Companion.reportException(exceptionInternal);
        }
        return;
      default:
        try {
          // The adapter is set only when the RecyclerView exists, and the fragment's current
          // adapter value is passed exactly as it is.
          if (abstractSimplifiedPublicationFragment.recyclerView != null) {
            RecyclerView recyclerView2 = abstractSimplifiedPublicationFragment.recyclerView;
            if (recyclerView2 != null) {
              recyclerView = recyclerView2;
            }
            recyclerView.setAdapter(abstractSimplifiedPublicationFragment.adapter);
          }
        } catch (Throwable throwable) {
          com.sollario.reader_sdk.component.object.content.ContentException exceptionInternal = new com.sollario.reader_sdk.component.object.content.ContentException(com.sollario.reader_sdk.component.object.content.ContentException.Reason.EXCEPTION, "NewsstandFragment");
          exceptionInternal.setInternalException(throwable);
          com.sollario.readerui.component.NewsstandManager.Companion.reportException(exceptionInternal);
        }
        return;
    }
  }
}
