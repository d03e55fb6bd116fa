/*
 * Receives each combined Trio of response, screen size and view size that passes RelayoutFilter,
 * and rebuilds the adapter's cell list from it. It first decides whether to carry a saved state
 * across: only when the new response equals the one the adapter already shows. It then cancels any
 * running layout job, drops the old cells and ad views, and stores the new response and size on
 * the adapter. Finally it starts a CellLayoutOnSubscribe job whose cell lists reach
 * CellListUpdateAction.
 */
package com.evrerel.flagship.features.pagebuilder;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.ScreenSize;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.internal.util.ActionSubscriber;

class RelayoutAction implements Action1<SectionLayoutView.Trio>
{
    public final SectionLayoutManager layoutManager;
    public final SectionLayoutView view;

    public RelayoutAction(final SectionLayoutView view, final SectionLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.view = view;
    }

    @Override
    public final void call(final SectionLayoutView.Trio trio) {
        final PageBuilderAPIResponse response = trio.response;
        final SectionLayoutAdapter adapter = this.view.adapter;
        final PageBuilderAPIResponse pageResponse = adapter.pageResponse;
        SectionLayoutManager.SavedState savedState;
        // An equal response means only the size changed, so the layout manager's pending state, or
        // a freshly created one, is handed to the new layout job and to CellListUpdateAction; a
        // new or null response starts with no saved state.
        if (response != null && pageResponse != null && response.equals(pageResponse)) {
            final SectionLayoutManager.SavedState pendingState = this.layoutManager.pendingState;
            savedState = pendingState == null ? this.layoutManager.createSavedState() : pendingState;
        }
        else {
            savedState = null;
        }
        final ScreenSize screenSize = trio.screenSize;
        final int width = trio.width;
        final int height = trio.height;
        adapter.isRefreshing = this.view.interactive;
        final Subscription subscription = adapter.subscription;
        // The previous job is cancelled before the cells are cleared, so it can no longer deliver
        // cells into the list being rebuilt.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        adapter.clearAdViews();
        adapter.cells.clear();
        adapter.pageResponse = response;
        adapter.cellWidth = width;
        adapter.pageHeight = height;
        final Observable observable;
        if (savedState == null) {
            observable = Observable.unsafeCreate(new CellLayoutOnSubscribe(adapter, screenSize, width, height, null));
        }
        else {
            // The section id is turned into a String by concatenation; a null saved state passes
            // null instead.
            observable = Observable.unsafeCreate(new CellLayoutOnSubscribe(adapter, screenSize, width, height, savedState.sectionId + ""));
        }
        // The subscription is kept on the adapter so the next relayout, or clearAdapter, can
        // cancel this job.
        adapter.subscription = observable.subscribe(new ActionSubscriber<>(new CellListUpdateAction(adapter, savedState), new IgnoreLayoutErrorAction(), new IgnoreLayoutCompletedAction()));
        // Notifying now shows the emptied list until the layout job delivers cells.
        adapter.notifyDataSetChanged();
    }
}
