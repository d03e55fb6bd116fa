/*
 * Finishes the overlay save chain that PdfPageFragmentCacheLookupListener starts. When the cache
 * accepts the saved PDF, the listener records the page's overlays as written and reloads the page
 * from the cached file on the UI thread. A cache failure becomes a page load failure, and the
 * fragment is reached through the lookup listener.
 */
package com.sollario.reader_sdk.fragment.page.edition.pdf;

import android.util.Log;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

class PdfPageFragmentCacheSaveListener implements ICacheManager.CacheDaoListener {
    final PdfPageFragmentCacheLookupListener lookupListener;
    final ReaderPage page;
    
    public PdfPageFragmentCacheSaveListener(PdfPageFragmentCacheLookupListener lookupListener, ReaderPage page) {
        this.lookupListener = lookupListener;
        this.page = page;
    }

    @Override
    public void failure(String urlKey, ContentException ex) {
        try {
            // The cache's exception is not passed on; a generic EXCEPTION is reported with false
            // as the second argument.
            this.lookupListener.fragment.onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, "PdfPageFragment"), false);
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, "PdfPageFragment");
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    @Override
    public void success(CachedObject cachedObject) {
        //Saved pdf added to cache, reload it from the device
        try {
            Log.d("PdfPageFragment", "savedGeneratedPdf: " + cachedObject.getFullPath() + " & name: " + this.page.getDisplayName());
            // Recorded before the reload, so later hasWrittenOverlays checks for this page return
            // true and saveGeneratedPdf skips it.
            this.lookupListener.fragment.writeHasWrittenOverlays(this.page);
            PSThreadManager.getInstance().submitOnUiThread(() -> {
                try {
                    // loadPageContent(String) turns the path into a File and passes it to
                    // loadPageContent(File); an empty path fails with INVALID_URL.
                    this.lookupListener.fragment.loadPageContent(cachedObject.getFullPath());
                } catch (Throwable e) {
                    ContentException error = new ContentException(ContentException.Reason.EXCEPTION, "PdfPageFragment");
                    error.setInternalException(e);
                    ReaderManager.reportError(error);
                }
            });
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, "PdfPageFragment");
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }      
    }
}
