/*
 * Runnable that applies one UI update to a NewsstandFragment, chosen by mode and using the
 * position given at construction. Modes 0, 1 and any value other than 2 notify the magazines
 * adapter that the item at that position changed. Mode 2 instead treats the value as a count and
 * shows or hides the magazines box. Every path catches any throwable and reports it as a
 * ContentException tagged "NewsstandFragment".
 */
package com.sollario.readerui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.readerui.component.NewsstandManager;

public final class NewsstandUpdateRunnable
    implements Runnable {
    public final int mode;
    public final NewsstandFragment fragment;
    /**
     * Adapter item index for the notify modes; in mode 2 a count whose sign decides visibility.
     */
    public final int position;

    public NewsstandUpdateRunnable(NewsstandFragment fragment, int position, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                try {
                    RecyclerView.Adapter adapter = fragment.getMagazinesAdapter();
                    if (adapter != null) {
                        // Rebinds only that one row; with no adapter yet this step does nothing.
                        adapter.notifyItemChanged(position);
                    }
                } catch (Throwable e) {
                    NewsstandManager.Companion.reportException(new ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", e));
                }
                return;
            case 1:
                try {
                    RecyclerView.Adapter adapter2 = fragment.getMagazinesAdapter();
                    if (adapter2 != null) {
                        adapter2.notifyItemChanged(position);
                    }
                } catch (Throwable e2) {
                    NewsstandManager.Companion.reportException(new ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", e2));
                }
                return;
            case 2:
                try {
                    View view = fragment.getMagazinesBox();
                    if (view != null) {
                        // Example: a value of 3 makes the box VISIBLE, while 0 or a negative value
                        // makes it GONE so it takes no layout space.
                        view.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (Throwable e3) {
                    NewsstandManager.Companion.reportException(new ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", e3));
                }
                return;
            default:
                try {
                    RecyclerView.Adapter adapter3 = fragment.getMagazinesAdapter();
                    if (adapter3 != null) {
                        adapter3.notifyItemChanged(position);
                    }
                } catch (Throwable e4) {
                    NewsstandManager.Companion.reportException(new ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", e4));
                }
        }
    }
}
