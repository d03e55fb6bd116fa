/*
 * Handles the cache lookup that saveGeneratedPdf starts for one page. On success it saves the
 * fragment's document incrementally into the cached file on the UI thread while holding the
 * viewer's document lock. It then adds the file to the cache again with a
 * PdfPageFragmentCacheSaveListener, which continues the chain. A failed lookup becomes a
 * CACHE_ERROR page failure.
 */
package com.sollario.reader_sdk.fragment.page.edition.pdf;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.soldebex.sdf.SDFDoc;

class PdfPageFragmentCacheLookupListener implements ICacheManager.CacheDaoListener {
    final PdfPageFragment fragment;
    final ReaderPage page;

    public PdfPageFragmentCacheLookupListener(PdfPageFragment fragment, ReaderPage page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void failure(String urlKey, ContentException ex) {
        try {
            // The lookup's own exception is not passed on; a new CACHE_ERROR is reported with
            // false as the second argument.
            this.fragment.onPageLoadFailed(new ContentException(ContentException.Reason.CACHE_ERROR, "PdfPageFragment"), false);
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, "PdfPageFragment");
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }

    }

    @Override
    public void success(CachedObject cachedObject) {
        //Cached object found, save the pdf into it on the UI thread
        try {
            // usable() is checked before scheduling and again inside the runnable, because the
            // runnable runs later on the UI thread.
            if (this.fragment.usable()) {
                Runnable runnable = () -> {
                    try {
                        if (this.fragment.usable()) {
                            boolean locked = false;

                            try {
                                // locked is set only after docLock returns, so the finally block
                                // unlocks only a lock that was actually taken.
                                this.fragment.mPdfViewCtrl.docLock(true);
                                locked = true;
                                // Writes the changes into the cached file's path in incremental
                                // mode, then registers the object again under the page URL with
                                // the save listener.
                                this.fragment.mPdfDoc.save(cachedObject.getFullPath(), SDFDoc.SaveMode.INCREMENTAL, null);
                                ICacheManager.CacheDaoListener listener = new PdfPageFragmentCacheSaveListener(this, this.page);
                                ReaderManagerInstance.getInstance().getCacheManager().addToCache(cachedObject, this.page.getUrl(), listener);
                            } catch (Throwable e) {
                                this.fragment.onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, "PdfPageFragment", e), false);
                            } finally {
                                if (locked) {
                                    this.fragment.mPdfViewCtrl.docUnlock();
                                }
                            }
                        }

                    } catch (Throwable e) {
                        ContentException error = new ContentException(ContentException.Reason.EXCEPTION, "PdfPageFragment");
                        error.setInternalException(e);
                        ReaderManager.reportError(error);
                    }
                };
                PSThreadManager.getInstance().submitOnUiThread(runnable);
            }

        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, "PdfPageFragment");
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }
}
