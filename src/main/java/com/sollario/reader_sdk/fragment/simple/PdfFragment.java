/*
 * Fragment that shows a PDF opened from an http or https address in a PSPdfViewCtrl.
 * setupArguments turns the "url" argument into a SimpleContent holding a Uri and reads the
 * double-tap flag. setupViews finds the view and calls setupPdf, which configures the control and
 * registers a DocumentLoadDispatcher. The flag is applied only inside setupPdf, so arguments must
 * be set up before the views. loadContent then opens the address asynchronously; doOnPostResume
 * repeats it while no document is loaded, and onDestroyView unregisters the listener. Most methods
 * catch their own exceptions and report them through ReaderManager instead of throwing.
 */
package com.sollario.reader_sdk.fragment.simple;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.reader.pdf.PSPdfViewCtrl;
import com.sollario.reader_sdk.component.reader.pdf.PSToolManager;
import com.sollario.reader_sdk.component.reader.pdf.PdfChangeListener;
import com.sollario.reader_sdk.fragment.SimpleContentFragment;
import com.sollario.reader_sdk.fragment.page.edition.pdf.DocumentLoadDispatcher;
import com.soldebex.pdf.PDFViewCtrl;

/**
 * Displays a PDF from URL.
 */
public class PdfFragment extends SimpleContentFragment<Uri> {

    /**
     * Tag passed as the source of every ContentException this fragment reports.
     */
    private static final String TAG = "PS_PdfFragment";

    private PSPdfViewCtrl mPdfViewCtrl;
    private PDFViewCtrl.DocumentLoadListener mDocumentLoadListener;

    /**
     * Holds false until setupArguments reads "arg_doubletap", which falls back to true when the
     * key is missing.
     */
    private boolean mDoubleTapEnable;
    private PSToolManager mToolManager;

    @Override
    public int getLayout() {
        return R.layout.pdf_fragment;
    }

    /**
     * Returns null until content exists; the cast assumes mContent is a SimpleContent whose value
     * is a Uri.
     */
    public Uri getUri() {
        if(mContent != null) return (Uri) ((SimpleContent) mContent).getContent();
        else return null;
    }

    @Override
    public void loadContent() {
        super.loadContent();
        try {
            Uri pdfUrl = getUri();
            // Only schemes starting with "http" are opened, which covers http and https; any other
            // scheme does nothing. A Uri with no scheme makes getScheme return null, and the
            // resulting exception is reported by the catch below.
            if (usable() && pdfUrl != null)
                if(mPdfViewCtrl != null && pdfUrl.getScheme().startsWith("http")) {
                    // The call returns before loading finishes; completion arrives through the
                    // document load listener registered in setupPdf.
                    mPdfViewCtrl.openUrlAsync(pdfUrl.toString(), null, null, null);
                }
        }
        catch(Exception e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void setupViews(View contentView) {
        super.setupViews(contentView);
        try {
            // If contentView is null, the control stays null and setupPdf, loadContent and
            // onLowMemory all skip their work.
            if(contentView != null) {
                // Initialize pdf
                mPdfViewCtrl = (PSPdfViewCtrl) contentView.findViewById(R.id.pdf_view);

                //setup pdf
                setupPdf();
            }
        }
        catch(Exception e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void setupArguments(Bundle argsIn) {
        super.setupArguments(argsIn);
        try {
            if(argsIn != null){
                final String pdfUrlString = argsIn.getString("url");
                // Content is only built once; when mContent already exists, a new "url" argument
                // is ignored.
                if(!TextUtils.isEmpty(pdfUrlString) && mContent == null) {
                    mContent = new SimpleContent<Uri>() {
                        @Override
                        public String getParentId() {
                            return null;
                        }
                    };
                    ((SimpleContent) mContent).setContent(Uri.parse(pdfUrlString));
                }

                //DoubleTap Enable / Disable
                mDoubleTapEnable = argsIn.getBoolean("arg_doubletap", true);
            }
        }
        catch(Exception e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public void setupPdf(){
        try{
            if(mPdfViewCtrl != null) {
                // Kept in a field so onDestroyView can remove this same instance.
                mDocumentLoadListener = new DocumentLoadDispatcher(this, 2);

                // All callbacks do nothing, and onMove returns false.
                PdfChangeListener pcl = new PdfChangeListener() {
                    @Override
                    public boolean onMove() {
                        return false;
                    }

                    @Override
                    public void moved() {

                    }

                    @Override
                    public void tapped(boolean hasTapped) {
                    }

                    @Override
                    public void onScaleEnd(boolean scaleUp) {

                    }

                    @Override
                    public void scaleBegin() {

                    }

                    @Override
                    public void scaleChange(boolean scaleUp) {

                    }
                };

                mToolManager = new PSToolManager(mPdfViewCtrl);
                mToolManager.mPdfChangeListener = pcl;
                mToolManager.setBuiltInPageNumberIndicatorVisible(false);
                mPdfViewCtrl.setToolManager(mToolManager);
                mPdfViewCtrl.setClientBackgroundColor(0, 0, 0, true);
                mPdfViewCtrl.setupThumbnails(true, false, false, 0, 52428800L, 0.1);
                mPdfViewCtrl.setPageSpacing(0, 0, 0, 0);
                // In relative mode, zoom is limited to between 1 and 6.
                mPdfViewCtrl.setZoomLimits(PDFViewCtrl.ZoomLimitMode.RELATIVE, 1, 6);
                mPdfViewCtrl.setRenderedContentCacheSize(0);
                mPdfViewCtrl.setLongPressEnabled(false);
                mPdfViewCtrl.setLongClickable(false);
                mPdfViewCtrl.addDocumentLoadListener(mDocumentLoadListener);
                mPdfViewCtrl.setAntiAliasing(true);
                mPdfViewCtrl.setImageSmoothing(false);
                mPdfViewCtrl.setCaching(true);
                mPdfViewCtrl.setDirectionalLockEnabled(false);
                // Uses the flag read in setupArguments; if arguments arrive after this runs, the
                // new value is not applied.
                mPdfViewCtrl.setAllowDoubleTapZoom(mDoubleTapEnable);
            }
        }
        catch (Exception e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Detaches the listener added in setupPdf. If setupPdf failed before creating it, null is
     * passed here.
     */
    @Override
    public void onDestroyView() {
        // Remove listeners
        if(mPdfViewCtrl != null)
            mPdfViewCtrl.removeDocumentLoadListener(mDocumentLoadListener);

        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // Asks the control to release memory it holds; Throwable is caught so that errors as
            // well as exceptions get reported.
            if(mPdfViewCtrl != null)
                mPdfViewCtrl.purgeMemory();
        }
        catch (Throwable e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Retries the load whenever the control has no document, for example after a failed or skipped
     * open.
     */
    @Override
    public void doOnPostResume(boolean bringToScreen) {
        super.doOnPostResume(bringToScreen);

        //Reload the document when the view has none loaded
        if(mPdfViewCtrl != null && mPdfViewCtrl.getDoc() == null)
            loadContent();
    }

    /**
     * Wraps loadCompleted so a failure is reported instead of reaching the caller.
     */
    private void loadCompletedSafely(){
        try{
            loadCompleted();
        }
        catch (Throwable e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Static entry point that lets other classes run the private wrapper; pdfFrag must not be
     * null.
     */
    public static void invokeLoadCompleted(PdfFragment pdfFrag){
        pdfFrag.loadCompletedSafely();
    }
}
