/*
 * Fills an article header from a Story and its Promo: optional lead art, sub-headline, title,
 * byline, dates, a bookmark button and a share button. Lead art is drawn by a nested renderer that
 * Mapping picks from the lead block. That view is inflated into the label container, and the
 * renderer is kept in leadRenderer so pause, resume, detach and recycle are passed on to it.
 * Bookmark setup is handed to HeaderRenderer. Sharing goes through Common and then dispatches an
 * event that carries the story's permalink.
 */
package com.news.ui.fragments.renderer.misc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrebex.api.data.bs.article.Image;
import com.lorrebex.api.data.bs.article.Story;
import com.lorrebex.api.data.bs.article.blocks.Block;
import com.lorrebex.api.data.bs.article.blocks.SlideShowModule;
import com.lorrebex.api.data.bs.article.blocks.VideoEnhancement;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Scalable;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.utils.Logger;
import com.news.R;
import com.news.rendering.misc.HeaderRenderer;
import com.news.ui.fragments.news.stories.Common;
import com.news.ui.fragments.renderer.Content;
import com.news.ui.fragments.renderer.Mapping;
import com.news.ui.fragments.renderer.Renderer;
import com.news.utils.Assert;
import com.news.utils.Utils;

public final class ArticleHeaderRenderer extends Renderer<ArticleHeaderRenderer.Data> {
    @Inflate(R.id.bookmark)
    private ImageView bookmark;
    @Inflate(R.id.byline)
    @Scalable
    private TextView byline;
    @Inflate(R.id.date)
    @Scalable
    private TextView date;
    @Inflate(R.id.date_updated)
    @Scalable
    private TextView dateUpdated;
    @Inflate(R.id.header)
    private View header;
    @Inflate(R.id.label)
    private RelativeLayout leadHolder;
    /**
     * Nested renderer for the lead art, null until setLeadArt succeeds; once set it is never
     * cleared in this class, so later renders keep the first lead art and lifecycle calls keep
     * going to it.
     */
    private Renderer leadRenderer;
    @Inflate(R.id.share)
    private ImageView share;
    @Inflate(R.id.sub_headline)
    @Scalable
    private TextView subheadline;
    @Inflate(R.id.title)
    @Scalable
    private TextView title;

    public ArticleHeaderRenderer(final View view) {
        super(view);
    }

    private static void initializeBookmark(final BaseFragment fragment, final Promo promo, final ImageView view) {
        // Bookmarks are kept by the current header renderer (Room).
        HeaderRenderer.initializeBookmark(fragment, promo, view);
    }

    private static void onBookmark(final BaseFragment fragment, final Promo promo, final ImageView view) {
        HeaderRenderer.onBookmark(fragment, promo, view);
    }

    private void onShare(final BaseFragment fragment, final Promo promo, final Story story) {
        Common.share(fragment.getContext(), promo.getTitle(), promo.getLinkUrl());
        // The share content comes from the promo's title and link, while the dispatched event
        // carries the permalink extracted from the story instead.
        fragment.dispatch("In-article", "Item Selected", Common.extractPermalink(story));
    }

    private void setLeadArt(final BaseFragment<?> fragment, final Block block) {
        // Only these three block kinds are accepted as lead art; any other block is logged with
        // its class name and ignored.
        if (block instanceof Image || block instanceof VideoEnhancement || block instanceof SlideShowModule) {
            // Stops repeated render calls from building and adding a second nested renderer over
            // the first.
            if (leadRenderer != null) {
                Logger.i("Lead art is already set");
                return;
            }
            // Wraps the block as a Content with 0 as its first argument so Mapping can derive a
            // view type from it, then the layout for that type, then a holder for the inflated
            // view.
            final Content banner = new Content<>(0, block);
            final int type = Mapping.getTypeByContent(banner);
            final int layoutId = Mapping.getLayoutIdByType(type);
            // Inflated with no parent, so it gets its layout parameters only when it is added to
            // leadHolder below.
            final View view = fragment.getLayoutInflater().inflate(layoutId, null);
            // Drops whatever padding the inflated layout declares before the art is placed in the
            // header.
            view.setPadding(0, 0, 0, 0);
            leadRenderer = Mapping.createHolder(view, type);
            // createHolder can yield null; then nothing is added and leadRenderer stays null, so a
            // later render tries to build the lead art again.
            if (leadRenderer != null) {
                Mapping.render(fragment, leadRenderer, banner);
                // Full width, natural height.
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Clears earlier content of the label container so the art is its only child,
                // sized to full width and its own height.
                leadHolder.removeAllViews();
                leadHolder.addView(view, params);
                Logger.i("Lead art set: %s", block);
            }
        } else {
            Logger.w("Lead art: %s is not supported", block.getClass().getSimpleName());
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        if (leadRenderer != null) {
            leadRenderer.onDetached();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (leadRenderer != null) {
            leadRenderer.onPause();
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        if (leadRenderer != null) {
            leadRenderer.onRecycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (leadRenderer != null) {
            leadRenderer.onResume();
        }
    }

    @Override
    public void render(final BaseFragment<?> fragment, final Data data) {
        final Story story = data.story;
        final Promo promo = data.promo;

        header.setVisibility(View.VISIBLE);

        // Lead
        final Block block = story.getDigitalLeadArt();
        if (block != null) {
            // An IllegalStateException while building the lead art is only logged, so the text,
            // dates, bookmark and share still render.
            try {
                setLeadArt(fragment, block);
            } catch (final IllegalStateException error) {
                Logger.e(error);
            }
        }

        // Sub-headline
        final Boolean showDeck = story.getShowDeck();
        // The sub-headline is shown only when showDeck is explicitly true and the text is
        // non-empty; no branch hides it, so otherwise it keeps the visibility from the layout or
        // an earlier render.
        if (showDeck != null && showDeck) {
            final String headline = story.getSubHeadline();
            if (!TextUtils.isEmpty(headline)) {
                subheadline.setText(headline);
                subheadline.setVisibility(View.VISIBLE);
            }
        }

        // Title
        title.setText(story.getTitle());

        // Author
        byline.setVisibility(View.GONE);
        // The byline is hidden first and shown only for a non-null author, so an empty string
        // still leaves a visible, empty byline.
        final String author = story.getByline();
        if (author != null) {
            byline.setText(author);
            byline.setVisibility(View.VISIBLE);
        }

        // Date
        try {
            // Any exception from filling the two date views is caught and passed as text to
            // Assert.fail instead of escaping render directly.
            Utils.INSTANCE.setDates(fragment.getContext(), story, date, dateUpdated);
        } catch (final Exception error) {
            Assert.fail(error.toString());
        }

        // Bookmark
        initializeBookmark(fragment, promo, bookmark);

        // Share
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The listener captures this render's fragment, promo and story; each render
                // installs a new listener, which replaces the previous one on the view.
                onShare(fragment, promo, story);
            }
        });
    }

    /**
     * Holder read directly by render; story must be non-null because render dereferences it
     * without a check.
     */
    public static class Data {
        private final Story story;
        private final Promo promo;

        public Data(final Story story, final Promo promo) {
            this.story = story;
            this.promo = promo;
        }
    }
}
