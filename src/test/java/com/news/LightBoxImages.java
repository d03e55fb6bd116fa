/*
 * Opens stories from the home list and checks that an image block and a slideshow block draw the
 * server's pictures and open the LightBox fragment. Native graphics mode lets
 * NewsScreen.screenshot render real pixels, which showsColour then checks against a colour the
 * test expects from the served image. The image-block test finds the picture through its caption's
 * parent view. The slideshow test first scrolls the story's RecyclerView to its last item, so the
 * slideshow is bound before it is searched.
 */
package com.news;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.news.mvvm.lightbox.LightBox;
import com.news.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A story's image block and slideshow block show the server's pictures and open the lightbox, which shows the picture too. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightBoxImages {
    private ContentServer server;

    @Before
    public void startServer() {
        server = ContentServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void imageBlockOpensLightBox() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        assertTrue(NewsScreen.waitFor(activity, "City council approves downtown transit plan"));
        NewsScreen.tap(activity, "City council approves downtown transit plan");
        String caption = "The planned light-rail lines run from the harbor to the civic center.";
        NewsScreen.expect(activity, caption);
        // The caption and its picture sit in the same block, so only the caption's parent is
        // searched for R.id.image rather than the whole window.
        ImageView picture = ((View) NewsScreen.find(activity.getWindow().getDecorView(), caption).getParent()).findViewById(R.id.image);
        Bitmap shot = NewsScreen.screenshot(activity, picture, "news-story-images");
        // Finding the expected colour within the picture shows that the served image was actually
        // drawn, not just that the view exists.
        assertTrue("story shows transit-map.jpg", NewsScreen.showsColour(shot, picture, 0x1565C0));

        // The tap goes to the caption text, and the test expects that to open the lightbox.
        NewsScreen.tap(activity, caption);
        NewsScreen.settle(() -> NewsScreen.top(activity) instanceof LightBox);

        assertTrue(String.valueOf(NewsScreen.top(activity)), NewsScreen.top(activity) instanceof LightBox);
        // A background on the lightbox's root view is what the test takes as covering the story
        // underneath.
        assertNotNull("lightbox covers the story", NewsScreen.top(activity).requireView().getBackground());
        NewsScreen.expect(activity, "By Staff photographer");
        // The lightbox has its own R.id.image, looked up from its view so the second colour check
        // is made on the picture the lightbox shows.
        picture = NewsScreen.top(activity).requireView().findViewById(R.id.image);
        shot = NewsScreen.screenshot(activity, picture, "news-lightbox");
        assertTrue("lightbox shows transit-map.jpg", NewsScreen.showsColour(shot, picture, 0x1565C0));
    }

    @Test
    public void slideshowBlockOpensLightBox() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        NewsScreen.expect(activity, "Storm brings record rainfall to the coast");
        NewsScreen.tap(activity, "Storm brings record rainfall to the coast");
        NewsScreen.expect(activity, "Storm surge at the pier");
        View story = NewsScreen.find(activity.getWindow().getDecorView(), "Storm surge at the pier");
        while (!(story instanceof RecyclerView)) story = (View) story.getParent();
        ((RecyclerView) story).scrollToPosition(((RecyclerView) story).getAdapter().getItemCount() - 1);
        NewsScreen.expect(activity, "Waves break over the pier.");
        View block = (View) NewsScreen.find(activity.getWindow().getDecorView(), "Waves break over the pier.").getParent();
        ImageView slide = block.findViewById(R.id.image);
        Bitmap shot = NewsScreen.screenshot(activity, slide, "news-slideshow");
        assertTrue("slideshow shows storm-1.jpg", NewsScreen.showsColour(shot, slide, 0x37474F));

        // Here the slide image itself is clicked, unlike the caption tap in the image-block test.
        slide.performClick();
        NewsScreen.settle(() -> NewsScreen.top(activity) instanceof LightBox);

        assertTrue(String.valueOf(NewsScreen.top(activity)), NewsScreen.top(activity) instanceof LightBox);
        // The slide's caption shows again with the lightbox now on top, which ties the lightbox to
        // the slide that was clicked.
        NewsScreen.expect(activity, "Waves break over the pier.");
    }
}
