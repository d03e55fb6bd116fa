/*
 * Shows a slideshow story in the LightBox image viewer. onCreate reads the promo from the
 * arguments and loads its link through Common. onLoaded stores the page and passes its slides and
 * title to setImages, and each image shown fires a screen view for the story. A failed load offers
 * a retry.
 */
package com.news.ui.fragments.news.stories;

import android.view.View;

import com.lorrebex.api.data.bs.article.Image;
import com.lorrebex.api.data.bs.article.SlideshowPage;
import com.lorrebex.api.data.bs.articles.Promo;
import com.news.common.ui.fragments.Arguments;

@SuppressWarnings("FieldCanBeLocal")
public final class StandaloneGallery extends LightBox implements Common.StoryLoader<SlideshowPage> {

    public final static String CONTENT_TYPE = "SlideshowPage";

    public static StandaloneGallery create(Promo promo) {
        return (StandaloneGallery) new StandaloneGallery().attach(new Arguments().attach(promo));
    }

    private Promo promo;
    private SlideshowPage story;

    public void load() {
        // promo comes from the arguments in onCreate, so this depends on that having run first.
        Common.load(promo.getLinkUrl(), this);
    }

    @Override
    protected View onCreate(View root) {
        root = super.onCreate(root);
        promo = extract().extract(Promo.class);
        load();

        return root;
    }

    @Override
    public void onFailed(int code, String message) {
        showSnackbar("Content is not available.", "Retry", () -> load());
    }

    @Override
    protected void onImage(Image item) {
        // Fires once for each image shown, paired with the stored story.
        Common.ScreenView.fire(story, item);
    }

    @Override
    public void onLoaded(SlideshowPage content) {
        story = content;
        setImages(content.getSlides(), content.getTitle());
    }
}
