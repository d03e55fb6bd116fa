/*
 * Shows a two-page spread as one PDF. getPage turns a "{|}"-separated path into a PageGroup of two
 * pages from the content database. loadPdf(PageGroup) then builds or reopens a combined document
 * through the makeDoublePage overloads, and the inherited view control shows it in facing mode.
 * Saving overlays runs the other way: saveGeneratedPdf is called per page and copies that page of
 * the combined mPdfDoc back into the page's own file. It then calls checkDPSSaveSituation, which
 * counts down the shared savePdfSemaphore and, on the call that reaches zero, saves the combined
 * document and reloads it. Errors are caught and reported through ReaderManager rather than
 * propagated.
 */
package com.sollario.reader_sdk.fragment.page.edition.pdf;

import android.util.Log;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.PageIterator;
import com.soldebex.sdf.SDFDoc;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class PSPdfDPSPageFragment extends PdfPageFragment {

    private static final String TAG = "PSPdfDPSPageFragment";

    /**
     * Page type for this fragment; getPage sends it as options.pageType when querying the
     * database, and saveGeneratedPdf only processes pages whose page type is the same literal
     * "normal".
     */
    public String getContentType() {
        return "normal";
    }

    @Override
    public boolean isDocAlreadyDecrypted() {
        // Returns true without checking; in this class each side is decrypted inside
        // makeDoublePage(PageGroup) before the spread is built.
        return true;
    }

    //region Life Cycle
    //==============================================================================================

    @Override
    public void onDestroy() {
        // The superclass teardown runs first; removing this fragment as an action observer
        // afterwards is wrapped so a failure is reported instead of escaping the lifecycle
        // callback.
        super.onDestroy();

        try{
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
        } catch (Throwable e) {
            ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            reporter.setInternalException(e);
            ReaderManager.reportError(reporter);
        }
    }

    //==============================================================================================
    //endregion

    @Override
    public void setupComponents() {
        super.setupComponents();
        // Assigned after super.setupComponents(), so this value replaces any value the base setup
        // gave the inherited counter.
        overlaySemaphore = 3;
    }

    @Override
    public String getContentId() {
        // Prefers the id of the loaded content; if mContent is null, or getId throws (the throw is
        // reported), the superclass id is returned.
        try {
            if (mContent != null){
                return mContent.getId();
            }
        } catch (Throwable e) {
            ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            reporter.setInternalException(e);
            ReaderManager.reportError(reporter);
        }
        return super.getContentId();
    }

    @Override
    public void getPage(String contentPath, final IContentManager.IContentListener<PageGroup> pageListener) {
        try{
        // Content that is already loaded is handed straight back, with no database query.
        if (mContent != null){
            if (pageListener != null){
                pageListener.deliverContent(mContent);
            }
        } else {
            // Pattern.quote makes "{|}" a literal separator rather than a regex alternation, so
            // "p3{|}p4" splits into ["p3", "p4"]; a path without the separator gives one id and
            // ends in INVALID_PAGES below.
            String[] pageIds = contentPath.split(Pattern.quote("{|}"));
            List<String> pageIdList = new ArrayList<>(Arrays.asList(pageIds));
            // A spread needs at least two ids; any extra ids are still sent to the query.
            if (pageIdList.size() > 1) {
                final ContentOptions options = new ContentOptions();
                options.pageType = getContentType();

                ReaderManagerInstance.getInstance().getContentManager().getPageListFromDb(pageIdList, options, new IContentManager.IContentListListener<List<? extends BaseReaderPage>>(){

                    @Override
                    public void deliverContent(List<? extends BaseReaderPage> content) {
                        try {
                            // The result must hold at least two pages: element 0 becomes the left
                            // page and element 1 the right, further elements are ignored, and a
                            // list of 0 or 1 pages fails with INVALID_PAGES.
                            if (content != null && content.size() > 0) {
                                PageGroup page = new PageGroup(content.get(0));

                                if (content.size() > 1){
                                    page.setRight(content.get(1));
                                    if (pageListener != null) {
                                        pageListener.deliverContent(page);
                                    }
                                } else {
                                    if (pageListener != null) {
                                        pageListener.failed(new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
                                    }
                                }
                            } else {
                                if (pageListener != null) {
                                    pageListener.failed(new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
                                }
                            }
                        } catch (Throwable e) {
                            // Exceptions thrown here, including ones raised by the caller's
                            // listener, are routed to onPageLoadFailed.
                            onPageLoadFailed(e);
                        }
                    }

                    @Override
                    public void failed(ContentException e) {
                        // Database failures are forwarded unchanged to the caller's listener.
                        try {
                            if (pageListener != null){
                                pageListener.failed(e);
                            }
                        } catch (Throwable e1) {
                            ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            reporter.setInternalException(e1);
                            ReaderManager.reportError(reporter);
                        }                    }
                });
            } else {
                if (pageListener != null){
                    pageListener.failed(new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
                }
            }
        }
        } catch (Throwable e) {
            onPageLoadFailed(e);
        }
    }

    @Override
    public void loadPdf(PageGroup content) {
        try {
            // The combined document is kept in mPdfDoc before it goes to the PDFDoc overload of
            // loadPdf, so later saves in checkDPSSaveSituation and saveIndividualDPSPage work on
            // this same document. A null result, after a failure already reported inside
            // makeDoublePage, ends as INVALID_PAGES.
            PDFDoc temp = makeDoublePage(content);
            if (temp != null) {
                mPdfDoc = temp;
                loadPdf(temp);
            } else {
                onPageLoadFailed(new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
            }
        }catch (Throwable e){
            onPageLoadFailed(e);
        }

    }

    @Override
    public boolean decryptPdfDoc(PDFDoc document, String id){
        try{
            // Any throw from the encryption manager is reported and counts as a failed decryption
            // (false).
            return ReaderManagerInstance.getInstance().getEncryptionManager().decryptPdf(document, id);
        } catch (Throwable e) {
            ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            reporter.setInternalException(e);
            ReaderManager.reportError(reporter);
        }
        return false;
    }

    @Override
    public boolean decrypt(){
        // Uses the content id as the key, whereas makeDoublePage decrypts each side with its own
        // page's edition GUID.
        return decryptPdfDoc(mPdfDoc, mContent.getId());
    }

    /**
     * Called once per page save; it decrements savePdfSemaphore and acts only on the call that
     * brings it to exactly zero. For example, starting at 2, the first call leaves 1 and does
     * nothing, the second reaches 0 and saves, and a third would leave -1 and again do nothing.
     */
    public void checkDPSSaveSituation(){
        try{
            if (--savePdfSemaphore == 0){
                boolean isLocked = false;
                try {
                    // The view control's document lock is held while the combined document is
                    // saved incrementally to mContent's path; isLocked lets the finally block
                    // unlock only if docLock actually returned.
                    mPdfViewCtrl.docLock(true);
                    isLocked = true;
                    mPdfDoc.save(mContent.getFullPath(), SDFDoc.SaveMode.INCREMENTAL, null);
                } catch (Throwable e) {
                    onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e), false);
                } finally {
                    if (isLocked) mPdfViewCtrl.docUnlock();
                }

                writeHasWrittenOverlays(mContent);

                // The reload from the saved path is posted to the UI thread, and its errors are
                // reported there because they no longer reach the surrounding catch.
                PSThreadManager.getInstance().submitOnUiThread(() -> {
                    try {
                        loadPageContent(mContent.getFullPath());
                    } catch (Throwable e) {
                        ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        reporter.setInternalException(e);
                        ReaderManager.reportError(reporter);
                    }
                });
            }
        } catch (Throwable e) {
            ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            reporter.setInternalException(e);
            ReaderManager.reportError(reporter);
        }
    }

    /**
     * Copies page pageNumber of the combined mPdfDoc back into the page's own file. The file's
     * first page is removed, the combined page is inserted at position 0, and the file is saved
     * incrementally to the same path. The page is then marked through writeHasWrittenOverlays.
     * Nothing happens if the fragment is not usable or the file does not exist.
     */
    public void saveIndividualDPSPage(BaseReaderPage page, int pageNumber){
        boolean isLocked = false;

        try {
            if (usable()) {

                File file = new File(page.getFullPath());

                if (file.exists()) {

                    // The view control's document lock is taken before mPdfDoc is read by
                    // insertPages below.
                    mPdfViewCtrl.docLock(true);
                    isLocked = true;

                    PDFDoc doc = new PDFDoc(file.getCanonicalPath());
                    PageIterator itr = doc.getPageIterator(1);
                    doc.pageRemove(itr);
                    doc.insertPages(0, mPdfDoc, pageNumber, pageNumber, PDFDoc.InsertBookmarkMode.NONE, null);
                    doc.save(page.getFullPath(), SDFDoc.SaveMode.INCREMENTAL, null);
                    writeHasWrittenOverlays(page);
                }

            }
        } catch (Throwable e) {
            ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            reporter.setInternalException(e);
            ReaderManager.reportError(reporter);
        } finally {
            try {
                // Unlocks only if the lock was taken and the fragment is still usable; a failure
                // here is reported on its own, so it cannot hide the exception from the try block.
                if (usable() && isLocked) mPdfViewCtrl.docUnlock();
            } catch (Throwable e) {
                ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                reporter.setInternalException(e);
                ReaderManager.reportError(reporter);
            }
        }
    }

    @Override
    public void saveGeneratedPdf(IContent content, final int pageNumber){
        try{
            ReaderPage page;
            // pageNumber is 1-based within a group: 1 selects getPage(0) and 2 selects getPage(1),
            // and the same number later goes to saveIndividualDPSPage as the page in the combined
            // document. Content that is not a group is cast straight to ReaderPage.
            if (content instanceof PageGroup){
                PageGroup group = (PageGroup) content;
                page = (ReaderPage) group.getPage(pageNumber - 1);
            } else {
                page = (ReaderPage) content;
            }

            // Only PDF pages of type "normal" are processed; any other page returns without
            // touching savePdfSemaphore.
            if (page != null && "normal".equals(page.getPageType()) && "pdf".equals(page.getContentType())) {
                // A page whose overlays were already written skips the cache round trip and only
                // counts down, through the else branch.
                if (!hasWrittenOverlays(page)){

                    final ReaderPage finalPage = page;
                    // First, the page's cached object is loaded by URL. On success it is written
                    // back to the cache under the same URL, and only after that second callback
                    // succeeds is the page file rewritten.
                    ICacheManager.CacheDaoListener pListener = new ICacheManager.CacheDaoListener() {
                        @Override
                        public void success(CachedObject object){
                            try{
                                if (usable()) {

                                    Log.d(TAG, "getCachedPage: " + finalPage.getDisplayName());

                                    ICacheManager.CacheDaoListener listener = new ICacheManager.CacheDaoListener() {
                                        @Override
                                        public void failure(String url, ContentException error) {
                                            try {
                                                // A failed re-cache reports a generic EXCEPTION and
                                                // does not call checkDPSSaveSituation.
                                                onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG), false);
                                            } catch (Throwable e) {
                                                ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                reporter.setInternalException(e);
                                                ReaderManager.reportError(reporter);
                                            }
                                        }

                                        @Override
                                        public void success(CachedObject savedObject) {

                                            Log.d(TAG, "savedGeneratedPdf: " + finalPage.getDisplayName());

                                            try {
                                                // usable() is checked again because the fragment may
                                                // have been torn down while the cache calls were
                                                // pending.
                                                if (usable()) {
                                                    // Skip pages whose overlays were already written
                                                    if (!hasWrittenOverlays(finalPage)) {
                                                        saveIndividualDPSPage(finalPage, pageNumber);
                                                    }

                                                    // Counted down even when the check above skipped the
                                                    // page, so each page that reaches this callback
                                                    // contributes one decrement.
                                                    checkDPSSaveSituation();
                                                }
                                            } catch (Throwable e) {
                                                ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                reporter.setInternalException(e);
                                                ReaderManager.reportError(reporter);
                                            }
                                        }
                                    };

                                    ReaderManagerInstance.getInstance().getCacheManager().addToCache(object, finalPage.getUrl(), listener);
                                }
                            } catch (Throwable e) {
                                ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                reporter.setInternalException(e);
                                ReaderManager.reportError(reporter);
                            }
                        }

                        @Override
                        public void failure(String url, ContentException error) {
                            try {
                                // A failed lookup reports CACHE_ERROR and returns without calling
                                // checkDPSSaveSituation.
                                onPageLoadFailed(new ContentException(ContentException.Reason.CACHE_ERROR, TAG), false);
                            } catch (Throwable e) {
                                ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                reporter.setInternalException(e);
                                ReaderManager.reportError(reporter);
                            }
                        }
                    };

                    ReaderManagerInstance.getInstance().getCacheManager().getCachedObjectByUrl(page.getUrl(), pListener);
                } else {
                    checkDPSSaveSituation();
                }
            }
        } catch ( Throwable e){
            // Also catches the ClassCastException raised when content, or the selected group page,
            // is not a ReaderPage.
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e), false);
        }
    }

    //region SoldeBex Helpers
    //==============================================================================================

    public PDFDoc makeDoublePage(PDFDoc page1, PDFDoc page2, String path){
        try {
            PDFDoc leftPage = page1;
            PDFDoc rightPage = page2;

            // All pages of the left document are appended from position 1, then all pages of the
            // right document after the current last page, so a 1-page left and a 1-page right give
            // a 2-page result with left first.
            PDFDoc pdfDPS = new PDFDoc();
            int pageCount = leftPage.getPageCount();
            pdfDPS.insertPages(1, leftPage, 1, pageCount, PDFDoc.InsertBookmarkMode.NONE, null);
            // Each input is closed as soon as its pages are copied, so callers must not use page1
            // or page2 after a successful call.
            leftPage.close();

            pageCount = rightPage.getPageCount();
            pdfDPS.insertPages(pdfDPS.getPageCount() + 1, rightPage, 1, pageCount, PDFDoc.InsertBookmarkMode.NONE, null);
            rightPage.close();

            // The combined file is written to path with REMOVE_UNUSED, and the still-open
            // in-memory document is returned for display; on any error the problem is reported and
            // null is returned.
            pdfDPS.save(path, SDFDoc.SaveMode.REMOVE_UNUSED, null);

            return pdfDPS;
        } catch (Throwable e) {
            ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            reporter.setInternalException(e);
            ReaderManager.reportError(reporter);
        }
        return null;
    }

    /**
     * Opens each path if the file exists. Otherwise a new document, with its security handler
     * initialised and pageCreate called, is used in its place, so a missing side does not stop the
     * spread from being built.
     */
    public PDFDoc makeDoublePage(String page1, String page2, String path) {
        try {
            PDFDoc leftPage;
            File file1 = new File(page1);
            if (file1.exists()){
                leftPage = new PDFDoc(page1);
            } else {
                leftPage = new PDFDoc();
                leftPage.initSecurityHandler();
                leftPage.pageCreate();
            }

            PDFDoc rightPage;
            File file2 = new File(page2);
            if (file2.exists()){
                rightPage = new PDFDoc(page2);
            } else {
                rightPage = new PDFDoc();
                rightPage.initSecurityHandler();
                rightPage.pageCreate();
            }

            return makeDoublePage(leftPage, rightPage, path);
        } catch (Throwable e){
            ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            reporter.setInternalException(e);
            ReaderManager.reportError(reporter);
        }
        return null;
    }

    /**
     * Loads both sides of the group, decrypts them and returns a combined document, reusing a
     * combined file written earlier when one exists.
     */
    public PDFDoc makeDoublePage(PageGroup group){
        try{
            PDFDoc leftPage = null, rightPage = null;

            if (group.hasLeft()){
                BaseReaderPage page = group.getLeft();
                SimpleContent content = page.getPageContent();

                // In-memory ByteContent is tried first. If it is absent or the library rejects the
                // bytes, leftPage stays null and the cached bytes for the page's full path are
                // read from disk instead, honouring isFromZip.
                if (content instanceof ByteContent){
                    try {
                        leftPage = new PDFDoc(((ByteContent) content).getContent());
                    } catch (Throwable e){
                        // fall back to the cached file below
                    }
                }

                if (leftPage == null){
                    String leftPath = page.getFullPath();
                    leftPage =  new PDFDoc(ReaderManagerInstance.getInstance().getCacheManager().getCachedBytesFromDisk(leftPath,page.isFromZip()));
                }
            }

            if (group.hasRight()){
                BaseReaderPage page = group.getRight();
                SimpleContent content = page.getPageContent();

                // Same in-memory-then-disk order as the left side.
                if (content instanceof ByteContent){
                    try {
                        rightPage = new PDFDoc(((ByteContent) content).getContent());
                    } catch (Throwable e){
                        // fall back to the cached file below
                    }
                }

                if (rightPage == null){
                    String rightPath = page.getFullPath();
                    rightPage = new PDFDoc(ReaderManagerInstance.getInstance().getCacheManager().getCachedBytesFromDisk(rightPath, page.isFromZip()));
                }
            }

            PDFDoc dpsPDF = null;
            // The combined file sits in the left page's content directory and is named from both
            // file names. For example, dir "/ed/" with "p3" and "p4" gives "/ed/p3_p4", so the
            // same pair always maps to the same file.
            String pathToDps = group.getLeft().getContentDir() +  group.getLeft().getFileName() + "_" +  group.getRight().getFileName();

            File dpsFile = new File(pathToDps);

            // Unencrypted sides count as successfully decrypted; each encrypted side is decrypted
            // with its own edition GUID.
            boolean leftDecryptSuccess = true;
            boolean rightDecryptSuccess = true;

            if (group.getLeft().isEncrypted()){
                leftDecryptSuccess = decryptPdfDoc(leftPage, group.getLeft().getEditionGuid());
            }

            if (group.getRight().isEncrypted()){
                rightDecryptSuccess = decryptPdfDoc(rightPage, group.getRight().getEditionGuid());
            }

            if (leftDecryptSuccess && rightDecryptSuccess) {
                // With an existing combined file, the freshly loaded sides served only the
                // decryption check, so they are closed and the file is reopened with its security
                // handler initialised.
                if (dpsFile.exists()) {
                    dpsPDF = new PDFDoc(dpsFile.getCanonicalPath());
                    dpsPDF.initSecurityHandler();
                    if (leftPage != null) leftPage.close();
                    if (rightPage != null) rightPage.close();
                } else {
                    dpsPDF = makeDoublePage(leftPage, rightPage, dpsFile.getCanonicalPath());
                }
            } else {
                // If either side fails to decrypt, the failure is reported and null is returned.
                onPageLoadFailed(new ContentException(ContentException.Reason.DECRYPTION_FAILED, TAG));
            }
            return dpsPDF;
        } catch (Throwable e) {
            ContentException reporter = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            reporter.setInternalException(e);
            ReaderManager.reportError(reporter);
        }
        return null;
    }
    //==============================================================================================
    //endregion


    @Override
    public void updateOrientation() {
        try {
            if (mPdfViewCtrl != null) {

                // Zoom follows the fit-to-width setting, while FACING presentation shows the two
                // pages of the combined document side by side.
                if (!isFitToWidth()) {
                    mPdfViewCtrl.setPageViewMode(PDFViewCtrl.PageViewMode.FIT_PAGE);
                } else {
                    mPdfViewCtrl.setPageViewMode(PDFViewCtrl.PageViewMode.FIT_WIDTH);
                }
                mPdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.FACING);
            }
        } catch (Throwable e) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e), false);
        }
    }
}
