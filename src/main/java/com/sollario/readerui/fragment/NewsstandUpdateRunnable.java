package com.sollario.readerui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.readerui.component.NewsstandManager;

/**
 * Posts an update to the newsstand fragment. Modes 0, 1 and the default all refresh the magazine
 * row at position. Mode 2 instead treats position as an item count.
 */
public final class NewsstandUpdateRunnable
    implements Runnable {
    public final int mode;
    public final NewsstandFragment fragment;
    public final int position;

    public NewsstandUpdateRunnable(NewsstandFragment fragment, int i, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.position = i;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int i = this.position;
        NewsstandFragment newsstandFragment = this.fragment;
        switch (mode) {
            case 0:
                try {
                    RecyclerView.Adapter adapter = newsstandFragment.getMagazinesAdapter();
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }
                } catch (Throwable e) {
                    NewsstandManager.Companion.reportException(new ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", e));
                }
                return;
            case 1:
                try {
                    RecyclerView.Adapter adapter2 = newsstandFragment.getMagazinesAdapter();
                    if (adapter2 != null) {
                        adapter2.notifyItemChanged(i);
                    }
                } catch (Throwable e2) {
                    NewsstandManager.Companion.reportException(new ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", e2));
                }
                return;
            case 2:
                try {
                    View view = newsstandFragment.getMagazinesBox();
                    if (view != null) {
                        // The magazines box is shown only for a count of 1 or more; a count of 0
                        // or less hides it with GONE.
                        view.setVisibility(i > 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (Throwable e3) {
                    NewsstandManager.Companion.reportException(new ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", e3));
                }
                return;
            default:
                try {
                    RecyclerView.Adapter adapter3 = newsstandFragment.getMagazinesAdapter();
                    if (adapter3 != null) {
                        adapter3.notifyItemChanged(i);
                    }
                } catch (Throwable e4) {
                    NewsstandManager.Companion.reportException(new ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", e4));
                }
        }
    }
}
