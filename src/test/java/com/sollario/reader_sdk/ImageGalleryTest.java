/*
 * Checks that tapping a page's gallery overlay opens the image gallery with the gallery's
 * pictures, against a ReaderServer that is started before and stopped after. The reader is
 * started, the newest edition's intent builds the reader activity, and the test waits for a
 * PSPdfReader with a current page. It loads that page's overlays through the media loader and
 * picks the one of type OGALLERY. handleOverlayClicked is expected to start ImageGalleryActivity,
 * which the test builds from the recorded intent. It then waits for a pager of two pictures whose
 * first fragment shows a bitmap, and checks that fragment's title, caption and the image request
 * on the server.
 */
package com.sollario.reader_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sollario.reader_sdk.activity.gallery.ImageGalleryActivity;
import com.sollario.reader_sdk.activity.reader.PSReaderContainerActivity;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.fragment.content.ImageFragment;
import com.sollario.reader_sdk.fragment.reader.PSPdfReader;
import com.sollario.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job: a page's gallery overlay of the open edition opens the image gallery with the gallery's pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.dorbeza.LatApp.class)
public class ImageGalleryTest {
    private ReaderServer server;

    @Before
    public void startServer() {
        server = ReaderServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void galleryOverlayShowsTheGalleryImages() {
        assertEquals(Boolean.TRUE, ReaderScreen.startReader("demo-reader-key"));
        // Both listener methods are empty: the test polls the reader activity instead of waiting
        // on these callbacks.
        Intent started = ReaderScreen.openNewestEdition("daily-gazette", new ReaderLoadListener() {
            @Override
            public void loaded() {
            }

            @Override
            public void failed(ContentException e) {
            }
        });
        PSReaderContainerActivity readerActivity = Robolectric.buildActivity(PSReaderContainerActivity.class, started).setup().get();
        // The current page must exist, since loadOverlays below is called with it.
        ReaderScreen.settle(() -> readerActivity.getReader() instanceof PSPdfReader && readerActivity.getReader().getCurrentPage() != null);
        PSPdfReader reader = (PSPdfReader) readerActivity.getReader();

        // The page's overlays, loaded as its PDF page does once the PDF view has set up its document
        // (the PDF view stops at the licence check before that): the first page holds a gallery.
        List<?>[] overlays = new List<?>[1];
        // overlays is a one-element array so the callback can store its result. The failed
        // callback leaves it null.
        ReaderManagerInstance.getInstance().getMediaLoader().loadOverlays((ReaderPage) reader.getCurrentPage(),
                new IContentManager.IContentListListener<List<MediaObject>>() {
                    @Override
                    public void deliverContent(List<MediaObject> content) {
                        overlays[0] = content;
                    }

                    @Override
                    public void failed(ContentException e) {
                    }
                });
        // If loading fails, overlays stays null, and the assertion reports the server's requests.
        ReaderScreen.settle(() -> overlays[0] != null);
        assertNotNull("no overlays: " + server.requests, overlays[0]);
        MediaObject gallery = null;
        // The loop does not stop at a match, so if several overlays are OGALLERY the last one is
        // used.
        for (Object overlay : overlays[0]) {
            if ("OGALLERY".equals(((MediaObject) overlay).getMediaType())) {
                gallery = (MediaObject) overlay;
            }
        }
        assertNotNull(gallery);

        // The gallery overlay tapped: the reader loads the gallery feed and opens the gallery.
        Application app = RuntimeEnvironment.getApplication();
        reader.handleOverlayClicked(gallery);
        // peekNextStartedActivity looks without consuming; getNextStartedActivity then takes the
        // intent.
        ReaderScreen.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("no gallery opened: " + server.requests, opened);
        // Comparing the component's class name checks that the intent targets the gallery
        // activity.
        assertEquals(ImageGalleryActivity.class.getName(), opened.getComponent().getClassName());
        ImageGalleryActivity galleryActivity = Robolectric.buildActivity(ImageGalleryActivity.class, opened).setup().get();

        // The gallery pages through the feed's two pictures; the first shows its title, caption and image.
        ViewPager pager = galleryActivity.findViewById(R.id.gallery_viewpager);
        ImageFragment[] first = new ImageFragment[1];
        // Settling continues until four things hold: the adapter exists with exactly two pages, an
        // ImageFragment with a view is found and kept in first, that view has its image view, and
        // the image view holds a BitmapDrawable.
        ReaderScreen.settle(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2
                && (first[0] = currentImage(galleryActivity)) != null
                && first[0].getView().findViewById(R.id.layout_imageview) != null
                && ((android.widget.ImageView) first[0].getView().findViewById(R.id.layout_imageview)).getDrawable() instanceof BitmapDrawable);
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(first[0]);
        assertEquals("The bridge at dawn", ((TextView) first[0].getView().findViewById(R.id.image_title)).getText().toString());
        assertEquals("The first cars cross the reopened bridge.", ((TextView) first[0].getView().findViewById(R.id.image_description)).getText().toString());
        // This request path shows that the first picture was fetched from the server for this
        // edition's gallery.
        assertTrue(server.requests.contains("/pages/galleries/e2026-12-12/g1-1.png"));
        assertTrue(((android.widget.ImageView) first[0].getView().findViewById(R.id.layout_imageview)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Returns the first ImageFragment in the activity's fragment manager that already has a view,
     * or null.
     */
    private static ImageFragment currentImage(ImageGalleryActivity activity) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageFragment && fragment.getView() != null) {
                return (ImageFragment) fragment;
            }
        }
        return null;
    }
}
