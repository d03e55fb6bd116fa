/*
 * Shows an article's revision history as a title plus one inflated row per Revision, each row
 * reading the formatted date and the revision text joined by an em dash. render hands the list to
 * ItemsList.setData with an initializer that fills each row as it is created, and Data carries the
 * list and title into render.
 */
package com.news.ui.fragments.renderer.misc;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrebex.api.data.bs.article.Revision;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Scalable;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.utils.FontScaler;
import com.lorsavan.utils.Logger;
import com.news.R;
import com.news.ui.fragments.renderer.Renderer;
import com.news.utils.Utils;

import java.util.List;

public final class AmendmentsRenderer extends Renderer<AmendmentsRenderer.Data> {
    @Inflate(R.id.list)
    private ItemsList holder;
    @Inflate(R.id.title)
    @Scalable
    private TextView title;

    public AmendmentsRenderer(final View view) {
        super(view);
    }

    @Override
    public void render(final BaseFragment<?> fragment, final Data data) {
        final Context context = fragment.getContext();
        // Returns before touching any view when the fragment has no context, because every row
        // needs it for FontScaler; title and rows then keep whatever an earlier render showed.
        if (context == null) {
            Logger.w("Invalid context.");
            return;
        }
        title.setText(data.title);
        // setData clears the previous rows first, so a second render replaces rows instead of
        // appending, and a null revisions list leaves the list empty.
        holder.setData(R.layout.amendment_item, data.revisions, new ItemsList.ExternalInitializer<Revision>() {
            @Override
            protected void onViewCreated(final View view, final Revision revision) {
                final TextView text = get(view, R.id.text);
                text.setText(String.format("%s \u2014 %s", 
                                           Utils.INSTANCE.string2dateTimeString(revision.getDate()), 
                                           revision.getText()));
                FontScaler.scale(context, text);
            }
        });
    }

    public static class Data {
        private final List<Revision> revisions;
        private final String title;

        public Data(final List<Revision> revisions, final String title) {
            this.revisions = revisions;
            this.title = title;
        }
    }
}
