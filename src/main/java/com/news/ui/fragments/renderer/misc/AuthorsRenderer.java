/*
 * Lists an article's authors by inflating one row per Author through ItemsList and filling its
 * name, short bio and photo. Photos come from the 180x180 image URL through Glide, with disk
 * caching for all data, and the image view is hidden when there is no image or no URL. The request
 * listener returns false in both callbacks, so Glide keeps its default handling of success and
 * failure.
 */
package com.news.ui.fragments.renderer.misc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorrebex.api.data.bs.article.Author;
import com.lorrebex.api.data.bs.article.Image;
import com.lorsavan.annotations.Inflate;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.utils.FontScaler;
import com.news.R;
import com.news.ui.fragments.renderer.Renderer;

import java.util.List;

public final class AuthorsRenderer extends Renderer<AuthorsRenderer.Data> {
    @Inflate(R.id.list)
    private ItemsList holder;

    public AuthorsRenderer(final View view) {
        super(view);
    }

    /**
     * Hides the view when the author has no image or the image has no 180x180 URL; otherwise makes
     * it visible and starts an asynchronous load into it.
     */
    private void setImage(final Context context, final Image image, final ImageView view) {
        // No image
        if (image == null) {
            view.setVisibility(View.GONE);
            return;
        }

        // No image URL
        final String url = image.getUrl180x180();
        if (url == null) {
            view.setVisibility(View.GONE);
            return;
        }

        // Made visible before the load starts, so the view is shown even while Glide is still
        // loading or after the load fails.
        view.setVisibility(View.VISIBLE);

        Glide.with(context)
             .load(url)
             .listener(new RequestListener<Drawable>() {
                 @Override
                 public boolean onLoadFailed(final GlideException exception, final Object model,
                                             final Target<Drawable> target, final boolean isFirstResource) {
                     // Returning false leaves failure handling on the target to Glide's default
                     // behaviour.
                     return false;
                 }

                 @Override
                 public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target,
                                                final DataSource dataSource, final boolean isFirstResource) {
                     // Returning false lets Glide set the loaded drawable on the view itself.
                     return false;
                 }
             })
             .diskCacheStrategy(DiskCacheStrategy.ALL)
             .into(view);
    }

    @Override
    public void render(final BaseFragment<?> fragment, final Data data) {
        // There is no context check here; fragment.getContext() is read again for each row and
        // passed to both Glide and FontScaler.
        holder.setData(R.layout.author_item, data.authors, new ItemsList.ExternalInitializer<Author>() {
            @Override
            protected void onViewCreated(final View view, final Author author) {
                final TextView name = (TextView)view.findViewById(R.id.name);
                name.setText(author.getName());
                final TextView bio = (TextView)view.findViewById(R.id.bio);
                bio.setText(author.getShortBio());
                final ImageView image = (ImageView)view.findViewById(R.id.image);
                setImage(fragment.getContext(), author.getAuthorImage(), image);
                FontScaler.scale(fragment.getContext(), name, bio);
            }
        });
    }

    /**
     * Holder for the author list; a null list makes ItemsList log an error and show no rows.
     */
    public static class Data {
        private final List<Author> authors;

        public Data(final List<Author> authors) {
            this.authors = authors;
        }
    }
}
