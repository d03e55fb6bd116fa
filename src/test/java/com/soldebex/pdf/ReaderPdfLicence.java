package com.soldebex.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.soldebex.common.PDFNetException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The reader's PDF page, set up in the order PSReader and PdfPageFragment use (PDFNet.initialize
 * with the reader's key, the page view, its viewer settings, then the page's bytes as a PDFDoc),
 * stops at the licence check: the key is refused, no document can be opened, and the view stays
 * empty without crashing. (Interim: the reader's own classes and LatApp do not compile yet, so the
 * steps are taken here against PDFViewCtrl directly.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderPdfLicence {
    @Test
    public void readerPageStopsAtLicenceCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // PSReader: initialise PDFNet once per process with the reader's key.
        assertFalse(PDFNet.hasBeenInitialized());
        try {
            PDFNet.initialize(app, com.sollario.reader_sdk.R.raw.pdfnet, "YOUR_SOLDEBEX_LICENSE_KEY");
            fail("licence key accepted");
        } catch (PDFNetException refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("licence"));
        }
        assertFalse(PDFNet.hasBeenInitialized());

        // PdfPageFragment: the page view from its layout, then its viewer settings.
        PDFViewCtrl view = new PDFViewCtrl(app, null);
        view.setBuiltInPageSlidingEnabled(false);
        view.setZoomLimits(PDFViewCtrl.ZoomLimitMode.RELATIVE, 1.0D, 6.0D);
        view.setRenderedContentCacheSize(0L);
        view.setLongPressEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();

        // PdfPageFragment.loadPdf: the downloaded page bytes cannot become a document.
        byte[] page = "%PDF-1.4\n%%EOF\n".getBytes("US-ASCII");
        try {
            new PDFDoc(page);
            fail("document opened without a licensed engine");
        } catch (PDFNetException notInitialized) {
            assertEquals("PDFNet is not initialized", notInitialized.getMessage());
        }
        assertNull(view.getDoc());
    }
}
