/*
 * Click handler for a NewsstandFragment whose mode picks the action: 0 opens the archive screen,
 * and any other value forwards the click to the fragment's magazine handler. Both paths catch
 * every throwable and report it as a ContentException tagged "NewsstandFragment" rather than
 * letting it reach the click dispatcher.
 */
package com.sollario.readerui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.psreadersdk.activity.archive.PSArchiveActivity;
import com.sollario.readerui.component.NewsstandManager;
import com.sollario.readerui.component.model.PublicationGroup;

public final class NewsstandClickListener
    implements View.OnClickListener {
    public final int mode;
    public final NewsstandFragment fragment;

    public NewsstandClickListener(NewsstandFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // The fragment's activity serves as the Context; when the fragment is detached it
                // is null and the click does nothing.
                Context context = fragment.getActivity();

                if (context != null) {
                    try {
                        Intent intent = new Intent(context, PSArchiveActivity.class);
                        NewsstandManager newsstandManager = fragment.getNewsstandManager();
                        PublicationGroup publicationGroup;
                        PageCollection pageCollection;

                        // The main edition's publication id goes in the "publicationGuid" extra;
                        // if the manager, its publication group or the main edition is missing,
                        // the extra is null and the archive screen still starts.
                        intent.putExtra("publicationGuid", (newsstandManager == null || (publicationGroup = newsstandManager.getPublicationGroup()) == null || (pageCollection = publicationGroup.getMainEdition()) == null) ? null : pageCollection.getPublicationId());

                        context.startActivity(intent);
                    } catch (Throwable e) {
                        NewsstandManager.Companion.reportException(new ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", e));
                    }
                }
                return;
            default:
                try {
                    // The clicked view is passed to the fragment unchanged.
                    fragment.onMagazineClick(view);
                } catch (Throwable e2) {
                    NewsstandManager.Companion.reportException(new ContentException(ContentException.Reason.EXCEPTION, "NewsstandFragment", e2));
                }
        }
    }
}
