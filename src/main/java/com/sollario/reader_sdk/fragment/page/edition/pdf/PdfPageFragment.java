/*
 * Shows one edition page or a two-page spread in a PDF viewer and lays media overlays over it.
 * setupViews finds the viewer, and setupPdf configures it with a tool manager whose listener sends
 * taps and scale changes back to this class. Content arrives through loadContent, then
 * loadPdf(PageGroup), loadPdf(ByteContent) and loadPdf(PDFDoc), which posts the document to the
 * viewer. The viewer's load callback, onPdfDocumentSetup, records the zoom baselines and starts
 * the overlays. Each page reports its overlays through the shared overlaySemaphore count, and the
 * loader starts when the count reaches zero; onRenderingFinished then marks the overlays loaded
 * and makes the tool manager read-only. SharedPreferences files keyed by edition guid and page ids
 * record which pages already have their overlays written, and onDestroy cancels pending downloads
 * and releases the viewer in a fixed order.
 */
package com.sollario.reader_sdk.fragment.page.edition.pdf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.RenderingFinishedListener;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.reader.overlays.IOverlayLoaderFactory;
import com.sollario.reader_sdk.component.reader.overlays.overlayloader.IOverlayLoader;
import com.sollario.reader_sdk.component.reader.overlays.overlayloader.OverlayLoaderPdf;
import com.sollario.reader_sdk.component.reader.pdf.PSPdfViewCtrl;
import com.sollario.reader_sdk.component.reader.pdf.PSToolManager;
import com.sollario.reader_sdk.component.reader.pdf.PdfChangeListener;
import com.sollario.reader_sdk.fragment.page.edition.EditionPageFragment;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.ColourUtils;
import com.sollario.utilities.DeviceUtils;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Print;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Abstract class declaration for a class which fulfils the role of a page within an edition. All editions should have a declaration for this class to group pdf type functionality and require logic on an applicable page
 */
public abstract class PdfPageFragment extends EditionPageFragment {

    /**
     * Used for log lines and as the source of every ContentException and Action raised in this
     * class.
     */
    private static final String TAG = "PdfPageFragment";


    /**
     * Prefix of the SharedPreferences file that records written overlays. The edition guid is
     * appended, so each edition has its own file, named "pdfWrittenOverlays_" followed by the
     * guid.
     */
    protected static final String FILE_WRITTEN_OVERLAYS = "pdfWrittenOverlays_";

    /////////////////////////
    //Pdf View Ctrl related overlays
    /////////////////////////
    protected OverlayLoaderPdf mOverlayLoader;
    /**
     * Bound in setupViews and set to null in onDestroy, which is why most methods check it before
     * use.
     */
    protected PSPdfViewCtrl mPdfViewCtrl;
    /**
     * Built from the downloaded bytes in loadPdf(ByteContent). It is also handed to the overlay
     * loader, printed by printPage and saved incrementally by the cache listeners.
     */
    protected PDFDoc mPdfDoc = null;
    /**
     * Set in setupPdf to onPdfDocumentSetup and registered on the viewer. It is kept in a field so
     * that onDestroy can remove the same instance.
     */
    public PDFViewCtrl.DocumentLoadListener mDocumentLoadListener;
    /**
     * Created in setupPdf. onPDFScaleChanged updates its mPreviousZoom and mCalculatedZoom on each
     * scale change, and its read-only flag is switched off while overlays load and on once they
     * have loaded.
     */
    protected PSToolManager mToolManager;

    /**
     * Optional factory set through setOverlayLoaderFactory. getOverlayLoader falls back to a new
     * OverlayLoaderPdf when the factory is absent or returns a loader of another type.
     */
    protected IOverlayLoaderFactory mOverlayLoaderFactory;

    /**
     * normalZoom, originalWidth and originalHeight are captured each time the viewer finishes
     * loading a document. initialZoom is captured only once per fragment life, guarded by
     * firstScale.
     */
    protected double normalZoom, originalWidth, originalHeight, initialZoom;
    //Flags for whether the page and its overlays have loaded, and whether double tap zoom is enabled
    protected boolean mLoaded = false, mOverlaysLoaded = false, mDoubleTapEnable;
    /**
     * Counts the pages that have not yet reported their overlays. setupComponents seeds it with 2
     * so that the first loadOverlays(PageGroup) passes its "> 1" check. It is then reset to the
     * page count and decremented once per page, and the loader runs when it reaches 0.
     */
    protected int overlaySemaphore;
    /**
     * Number of pages expected to be saved; saveOverlays recomputes it as 1 or 2.
     */
    protected int savePdfSemaphore = 0;
    /**
     * Bound to onRenderingFinished and handed to the overlay loader. onDestroy nulls both this
     * field and the loader's copy.
     */
    protected RenderingFinishedListener renderingFinishedListener = this::onRenderingFinished;

    /**
     * True once initialZoom has been recorded. onDestroy resets it so that the next fragment life
     * records the zoom again.
     */
    protected boolean firstScale = false;

    /**
     * Method to apply the reader background colour to the page
     * Do not override unless you want to remove prexisting behaviour
     */
    private void applyStyling() {
        // Parses the configured reader background colour and applies it to the root view under the
        // "reader_primary" key. It is skipped when there is no root view or no styling manager,
        // and it is called again after every resume and configuration change.
        try {
            if(mRootView != null && ReaderManagerInstance.getInstance().getStylingManager() != null) {
                int backgroundColor = ColourUtils.parseColour(ReaderManagerInstance.getInstance().getConfigManager().getReaderBackgroundColor());
                ReaderManagerInstance.getInstance().getStylingManager().applyBackgroundColor(mRootView, "reader_primary", backgroundColor);
            }
        } catch(Throwable e) {
            // A styling failure is only reported; it is not treated as a page load failure.
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    @Override
    public Action createPageViewedAction() {
        Action a = super.createPageViewedAction();
        // Adds the replica page view event name to the action built by the base class.
        a.addParam(Action.ActionParam.EVENT_NAME, "com.sollario.replica.pageView");

        return a;
    }

    @Override
    public View getContentView() {
        // The viewer is null before setupViews and again after onDestroy.
        return mPdfViewCtrl;
    }

    @Override
    public int getLayout() {
        return R.layout.pspdf_page_fragment;
    }

    /**
     * Method called when content is loaded in fragment
     * Do not override unless you want to remove prexisting behaviour
     */
    private void notifyPageContentLoaded() {
        try {
            // Runs as a document load listener registered by loadPdf(PDFDoc). The try reports
            // exceptions from onPageContentLoaded instead of letting them escape into the viewer's
            // callback.
            onPageContentLoaded(mContent);
        }  catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Method to apply a pdf doc to the viewer and hide the error card
     * Do not override unless you want to remove prexisting behaviour
     * @param doc
     */
    private void applyLoadedDoc(PDFDoc doc) {
        try {
            // This runs later on the UI handler, posted from loadPdf(PDFDoc), so usable() is
            // checked again before the document is set.
            if (usable()) {
                mPdfViewCtrl.setDoc(doc);
            }
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }

        // The error card is hidden even when setDoc threw or was skipped.
        hideErrorCard();
    }

    /**
     * Called once the viewer has loaded its document, records the zoom levels and starts loading overlays
     */
    private void onPdfDocumentSetup() {
        // Runs as the viewer's document load listener. Zoom and canvas size are read first because
        // they are the baselines for handleZoomState and onPDFScaleChanged. setInitialZoom records
        // initialZoom only on the first load, then the orientation and the persisted zoom are
        // applied. mLoaded is set before overlays start because onResume reads it to decide
        // whether to retry.
        try {
            if (mPdfViewCtrl != null) {
                normalZoom = mPdfViewCtrl.getZoom();
                originalWidth = mPdfViewCtrl.getCanvasWidth();
                originalHeight = mPdfViewCtrl.getCanvasHeight();
                setInitialZoom();
                // Seeds the tool manager's previous zoom with the fit zoom, so that the first
                // scale change has a baseline.
                mToolManager.mPreviousZoom = normalZoom;
                updateOrientation();
                setDefaultZoom();
                mLoaded = true;
                loadOverlays();
            }
        } catch(Throwable e) {
            // Any setup failure is treated as a page load failure.
            onPageLoadFailed(e);
        }
    }

    @Override
    public boolean handleAction(Action action) {
        try {
            //If an action is broadcast, check for page changed and orientation changed
            if (action != null) {
                Action.ActionName name = action.getName();

                // A page change passes false to disableOnDestroy and an orientation change passes
                // true, the same value that onConfigurationChanged passes on rotation.
                if (name == Action.ActionName.PAGE_CHANGED) {
                    if (mOverlayLoader != null) {
                        mOverlayLoader.disableOnDestroy(false);
                    }
                } else if (name == Action.ActionName.ORIENTATION_CHANGED) {
                    if (mOverlayLoader != null) {
                        mOverlayLoader.disableOnDestroy(true);
                    }
                }
            }
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }

        // The base handler runs even when the checks above threw.
        return super.handleAction(action);
    }

    /**
     * Method to handle calling actions if a page is zoomed
     * Do not override unless you want to remove prexisting behaviour
     */
    public void handleZoomState() {
        try {
            // normalZoom stays 0 until the first document load, so zoom changes before then send
            // no action.
            if (mPdfViewCtrl != null && normalZoom > 0) {
                double current = mPdfViewCtrl.getZoom();

                boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                double threshold;
                //Phones and tablets in landscape use the smaller threshold
                if (DeviceUtils.isPhone(ReaderManagerInstance.getInstance().getApplicationContext())) {
                    threshold = .2;
                } else if (DeviceUtils.isTablet(ReaderManagerInstance.getInstance().getApplicationContext()) && !portrait) {
                    threshold = .2;
                } else {
                    // Portrait tablets, and any device that is neither a phone nor a tablet, use
                    // the larger threshold.
                    threshold = .5;
                }

                // Example with normalZoom 1.0, initialZoom 1.0 and the phone threshold 0.2. Zoom
                // 1.5 gives 1.3, which is above 1.0, and |1.5 - 1.0| = 0.5 is at least 0.2, so
                // GONE is sent. Zoom 1.1 gives 0.9, which is not above 1.0, so VISIBLE is sent.
                if (current - threshold > normalZoom) {
                    //Only hide the nav bar once the zoom has moved far enough from the initial zoom
                    if (Math.abs(current - initialZoom) >= threshold) {
                        // notifyAction attaches this visibility only when the
                        // hideNavbarOnPinchToZoom setting is on.
                        notifyAction(View.GONE);
                    } else {
                        notifyAction(View.VISIBLE);
                    }
                } else {
                    notifyAction(View.VISIBLE);
                }
            }
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Method setup a createOverlayLoader for this fragment
     * Do not override unless you want to remove prexisting behaviour
     */
    public void createOverlayLoader() {
        try {
            // The loader needs a document, so nothing is created until loadPdf(ByteContent) has
            // built mPdfDoc. An existing loader is reused rather than replaced.
            if (mPdfDoc != null) {
                if (mOverlayLoader == null) {
                    mOverlayLoader = getOverlayLoader();

                    // Connects the loader to the shared document, viewer, handler and rendering
                    // callback; the loader reaches onRenderingFinished through that callback.
                    mOverlayLoader.doc = mPdfDoc;
                    mOverlayLoader.viewCtrl = mPdfViewCtrl;
                    mOverlayLoader.handler = mHandler;
                    mOverlayLoader.renderingFinishedListener = renderingFinishedListener;

                }
            }
        } catch(Throwable e) {

            // A loader setup failure is passed to onPageLoadFailed with false as its second
            // argument, like the other overlay failures here.
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e), false);
        }
    }

    /**
     * Method to check whether overlays have already been written for the content
     * Do not override unless you want to remove prexisting behaviour
     */
    public boolean hasWrittenOverlays(IContent content) {
        try {
            if (usable()) {
                // A single page is stored under its own id in its edition's preferences file.
                if (content instanceof BaseReaderPage) {
                    BaseReaderPage b = (BaseReaderPage) content;

                    SharedPreferences sp = getActivity().getSharedPreferences(FILE_WRITTEN_OVERLAYS + b.getEditionGuid(), Context.MODE_PRIVATE);
                    return sp.contains(b.getId());
                } else if (content instanceof PageGroup) {
                    // A spread is stored under the left id followed by the right id; for example,
                    // "p12" and "p13" give "p12p13", and a missing side adds "". The guid comes
                    // from the left page, or from the right page when the left guid is empty.
                    // writeHasWrittenOverlays builds the same key, so the two methods must change
                    // together.
                    PageGroup pg = (PageGroup) content;

                    BaseReaderPage l = pg.getLeft();
                    String leftStr = "";
                    String guid = "";

                    if (l != null) {
                        leftStr = l.getId();
                        guid = l.getEditionGuid();
                    }

                    BaseReaderPage r = pg.getRight();
                    String rightStr = "";

                    if (r != null) {
                        rightStr = r.getId();
                        if (TextUtils.isEmpty(guid)) {
                            guid = r.getEditionGuid();
                        }
                    }

                    String key = leftStr + rightStr;

                    SharedPreferences sp = getActivity().getSharedPreferences(FILE_WRITTEN_OVERLAYS + guid, Context.MODE_PRIVATE);
                    return sp.contains(key);
                }
            }
        } catch(Throwable e) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e), false);
        }

        // Returned for other content types, when usable() is false, and after an exception.
        return false;
    }

    /**
     * Method to state whether the document has already been decrypted
     * Do not override unless you want to remove prexisting behaviour
     */
    public boolean isDocAlreadyDecrypted() {
        // Returns false by default, so loadPdf(PDFDoc) calls decrypt() for encrypted content;
        // subclasses may override it.
        return false;
    }

    @Override
    public void loadContent() {
        try {
			// Content delivered by the base loader goes to loadPdf(PageGroup), and failures go to
			// onPageLoadFailed. Each callback has its own try, so an error inside it is reported
			// rather than thrown back into the content manager.
			loadContent(new IContentManager.IContentListener<PageGroup>() {
                @Override
                public void deliverContent(PageGroup content) {
					try {
						loadPdf(content);
					} catch(Throwable e){
						ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
						error.setInternalException(e);
						ReaderManager.reportError(error);
					}
                }

                @Override
                public void failed(ContentException ex) {
                    try {
                        onPageLoadFailed(ex);
					} catch(Throwable e){
						ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
						error.setInternalException(e);
						ReaderManager.reportError(error);
					}
                }
            });
        } catch(Throwable e) {
            onPageLoadFailed(e);
        }
    }

    @Override
    public void loadOverlays(PageGroup content) {
        try {
            if (content != null && mPdfDoc != null) {
                // Runs only while overlaySemaphore is above 1. After a load resets the count to
                // the page count and it counts down, repeat calls are skipped until
                // setupComponents seeds it again.
                if (overlaySemaphore > 1) {
                    createOverlayLoader();

                    // When the preferences already record overlays for this content, the loader is
                    // not fed, and the page is marked as loaded at once.
                    if (hasWrittenOverlays(content)) {
                        overlaysLoaded();
                    } else {
                        // One count per page; each page's launchOverlays call, or its tolerated
                        // download failure, decrements it.
                        overlaySemaphore = content.getPageCount();
                        mOverlaysLoaded = false;

                        if(content.hasLeft() && content.getLeft() instanceof ReaderPage) {
                            // The left page is overlay page 1 and the right page gets the page
                            // count. A full spread numbers them 1 and 2, and a right-only group
                            // numbers its page 1.
                            loadOverlays((ReaderPage) content.getLeft(), 1);
                        }

                        if(content.hasRight() && content.getRight() instanceof ReaderPage) {
                            loadOverlays((ReaderPage) content.getRight(), content.getPageCount());
                        }

                    }
                }
            }
        } catch( Throwable e) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e), false);
        }
    }

    /**
     * Method to load a pdf from a file path
     * Do not override unless you want to remove prexisting behaviour
     * @param fullPath
     */
    public void loadPageContent(String fullPath) {
        try {
            // A null or empty path fails with INVALID_URL instead of reaching the File overload.
            if (!TextUtils.isEmpty(fullPath)) {
                File f = new File(fullPath);
                loadPageContent(f);
            } else {
                Log.e(TAG, "Invalid path");
                onPageLoadFailed(new ContentException(ContentException.Reason.INVALID_URL, TAG));
            }
        } catch(Throwable e) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }


    /**
     * Method to load the bytes which comprise a fully downloaded PDF into the PDF viewer
     * Do not override unless you want to remove prexisting behaviour
     * @param pd
     */
    public void loadPdf(PageGroup pd) {
        try {
            if(pd != null) {
                // Only the content of the group's getPage() is used. It must be a ByteContent
                // holding the whole PDF; any other type fails with INVALID_PAGES.
                SimpleContent content = pd.getPage().getPageContent();
                if(content instanceof ByteContent) {
                    loadPdf((ByteContent) content);
                } else {
                    ContentException ce = new ContentException(ContentException.Reason.INVALID_PAGES, TAG);
                    ce.setInternalException(new Exception("PageContent is not a ByteContent type"));
                    onPageLoadFailed(ce);
                }
            }
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Method to update the page if a configuration change occurs to the environment
     * Do not override unless you want to remove prexisting behaviour
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        try {
            //If rotation has occurred need to update overlays to cancel and abort some operations
            if (mCurrentOrientation != newConfig.orientation) {
                if (mOverlayLoader != null) {
                    mOverlayLoader.disableOnDestroy(true);
                }

                if (usable()) {
                    //Update rotation
                    updateOrientation();
                }
            }
        } catch (Throwable e) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e), false);
        }

        // The base handling and the styling run even if the orientation handling threw.
        super.onConfigurationChanged(newConfig);
        applyStyling();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (mPdfViewCtrl != null) {
                mPdfViewCtrl.resume();
            }

            if (mOverlayLoader != null) {
                mOverlayLoader.onResume();
            }

            // If the overlays have not loaded, the tool manager is made writable, and loading is
            // retried when the document has already loaded. If they have loaded but the
            // preferences do not yet record them, the save count is reset.
            if (!mOverlaysLoaded) {
                if (mToolManager != null) {
                    mToolManager.setReadOnly(false);
                }

                if (mLoaded) {
                    loadOverlays();
                }
            } else {
                if (!hasWrittenOverlays(mContent)) {
                    saveOverlays();
                }
            }

            // The persisted zoom is applied again on every resume when the configuration asks for
            // it.
            setDefaultZoom();
            applyStyling();

        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }

    }

    @Override
    public void onDestroy() {
        try {
            //Cancel any remaining call once fragment no longer required
            ArrayList<String> urls = new ArrayList<>();

            if (mContent != null) {
                PageGroup p = mContent;

                if(p.hasLeft()) {
                    BaseReaderPage b = p.getLeft();
                    urls.add(b.getUrl());
                    urls.add(ReaderManagerInstance.getInstance().getEndpointManager().getPXMLEndpoint(b, getLastModified()).toString());
                }

                if(p.hasRight()) {
                    BaseReaderPage b = p.getRight();
                    urls.add(b.getUrl());
                    urls.add(ReaderManagerInstance.getInstance().getEndpointManager().getPXMLEndpoint(b, getLastModified()).toString());
                }

                for (String k : urls) {
                    ReaderManagerInstance.getInstance().getContentManager().cancel(k);
                }
            }

            if (mToolManager != null) {
                // Clearing the listener removes the tool manager's route back to this fragment
                // before the field is dropped.
                mToolManager.mPdfChangeListener = null;
                mToolManager = null;
            }

            if (mOverlayLoader != null) {
                mOverlayLoader.onDestroy();
                // The loader is told to destroy itself and its callback is cleared, but the
                // mOverlayLoader field itself is kept.
                mOverlayLoader.renderingFinishedListener = null;
            }
            renderingFinishedListener = null;

            if (mPdfViewCtrl != null) {
                // Rendering is stopped and memory purged before the document is closed. The load
                // listener, tool and tool manager are then detached before the viewer is destroyed
                // and dropped.
                mPdfViewCtrl.cancelRendering();
                mPdfViewCtrl.purgeMemory();
                mPdfViewCtrl.closeDoc();
                mPdfDoc = null;

                mPdfViewCtrl.removeDocumentLoadListener(mDocumentLoadListener);
                mDocumentLoadListener = null;

                mPdfViewCtrl.closeTool();
                mPdfViewCtrl.setToolManager(null);
                mPdfViewCtrl.destroy();
                mPdfViewCtrl = null;
            }

            // Reset so that a new fragment life records initialZoom again and waits for a fresh
            // document load before starting overlays.
            firstScale = false;
            mLoaded = false;

        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }

        // Runs after the catch, so the base teardown happens even when cleanup here failed.
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        try {
            // Detaches the viewer from the root view. A null root view or viewer ends in the catch
            // and is reported.
            mRootView.removeView(mPdfViewCtrl);
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
        super.onDestroyView();
    }

    @Override
    public void onErrorCardTapped(View tapped) {
        try {
            // Tapping the error card behaves like tapping the page.
            onPdfTapped();
        }  catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Method declaration for the scale of PDF changing
     * Do not override unless you want to remove prexisting behaviour
     * @param fromUser
     */
    public void onPDFScaleChanged(boolean fromUser) {
        try {
            if (mPdfViewCtrl != null) {
                // Example: a spread canvas 2000 wide is halved to 1000, and with originalWidth
                // 1000 the read zoom is 1.0. The cast drops any fraction of the width before the
                // division.
                int w = (int) mPdfViewCtrl.getCanvasWidth();

                if (isDoublePageSpread()) {
                    w /= 2;
                }

                double mReadZoom = w / originalWidth;

                // The old calculated zoom becomes the previous one before the new value is stored;
                // the viewer's zoom is then saved for notifyAction and setDefaultZoom.
                mToolManager.mPreviousZoom = mToolManager.mCalculatedZoom;
                mToolManager.mCalculatedZoom = mReadZoom;

                //Save the most recent zoom level

                PSUtils.setCurrentPDFZoomLevel(mPdfViewCtrl.getZoom());
            }
        } catch(Throwable e) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e), false);
        }
    }

    /**
     * Method called when content is loaded in fragment
     * Do not override unless you want to remove prexisting behaviour
     * @param content
     */
    @Override
    public void onPageContentLoaded(IContent content) {
        // The base handling runs first, then the viewer is shown if it is hidden.
        super.onPageContentLoaded(content);

        try {
            if (mPdfViewCtrl != null) {
                if (mPdfViewCtrl.getVisibility() != View.VISIBLE) {
                    mPdfViewCtrl.setVisibility(View.VISIBLE);
                }
            }
        } catch(Throwable e) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Method called when content fails to load in fragment
     * Do not override unless you want to remove prexisting behaviour
     * @param ce
     */
    @Override
    public void onPageLoadFailed(ContentException ce) {
        try {
            // The progress bar is hidden before the base failure handling runs, and that handling
            // still runs if hiding throws.
            hideProgressBar();
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
        super.onPageLoadFailed(ce);
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            if (mOverlayLoader != null) {
                // Pauses the overlay loader together with the fragment; onResume resumes it.
                mOverlayLoader.onPause();
            }
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Method to send action on a pdf being tapped
     * Do not override unless you want to remove prexisting behaviour
     */
    public void onPdfTapped() {
        try {
            // Sent only in magazine mode, carrying this page's unique id as the edition guid.
            if (ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings() != null && ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().magazineMode) {
                Action a = new Action(Action.ActionName.PDF_TAPPED, TAG);
                a.addParam(Action.ActionParam.EDITION_GUID, getUniqueId());
                ReaderManagerInstance.getInstance().getActionManager().notify(a);
            }
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        try {
            if (mPdfViewCtrl != null) {
                // Purges the viewer's memory when the system reports low memory.
                mPdfViewCtrl.purgeMemory();
            }
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Do not override unless you want to remove prexisting behaviour
     */
    private void notifyAction(int navbarVisibility) {
        try {
            // The zoom level sent is the last one stored by onPDFScaleChanged, not one read from
            // the viewer here.
            double zoomLevel = PSUtils.getLastPdfZoomLevel();

            Action a = new Action(Action.ActionName.PDF_PINCH_TO_ZOOM, TAG);
            // The navbar visibility is attached only when hideNavbarOnPinchToZoom is set; the zoom
            // level is always attached.
            if (ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings() != null && ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().hideNavbarOnPinchToZoom) {
                a.addParam(Action.ActionParam.VISIBILITY, navbarVisibility);
            }
            a.addParam(Action.ActionParam.PDF_ZOOM_LEVEL, zoomLevel);
            ReaderManagerInstance.getInstance().getActionManager().notify(a);

        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Restores the last used zoom level if the config asks for the zoom state to be kept
     */
    private void setDefaultZoom() {
        try {
            double lastZoomLevel = PSUtils.getLastPdfZoomLevel();

            // A stored level of 0.0 is skipped. Otherwise the zoom is set about the point (0, 0),
            // but only when the configuration asks for the zoom state to persist.
            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getConfigManager() != null && ReaderManagerInstance.getInstance().getConfigManager().isPersistPDFPageZoomState() && lastZoomLevel != 0.0) {
                mPdfViewCtrl.setZoom(0, 0, lastZoomLevel);
            }
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Called when overlays are finished loading and are rendering
     * Do not override unless you want to remove prexisting behaviour
     */
    public void onRenderingFinished() {
        try {
            // Called by the overlay loader through renderingFinishedListener. The viewer is asked
            // to render again, the save count is reset, and overlaysLoaded then marks the page
            // loaded and sets the tool manager read-only.
            if (usable() && mPdfViewCtrl != null) {

                mPdfViewCtrl.requestRendering();

                saveOverlays();

                overlaysLoaded();
            }
        } catch (Throwable e) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public void organiseOverlayLaunch(ReaderPage page, int pnum, List<MediaObject> mObjects) {
        try {
            if (usable()) {
                if (mOverlayLoader != null) {
                    // Stores the page's display name under its overlay page number for the loader.
                    // The launch itself is posted 100 ms later on mHandler, so launchOverlays runs
                    // on that handler.
                    mOverlayLoader.titleList.put(pnum, page.getDisplayName());

                    //Launch the overlays after a short delay
                    mHandler.postDelayed(() -> launchOverlays(pnum, mObjects), 100);
                }
            }
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Adds the overlays of a page to the loader and starts loading once every page has been added
     */
    private void launchOverlays(int pnum, List<MediaObject> mObjects) {
        try {
            // Each page decrements the count once and adds its objects, and only the page that
            // brings the count to 0 starts the loader. Example: a spread starts at 2; the first
            // page leaves 1 and the second reaches 0 and calls load().
            overlaySemaphore--;
            mOverlayLoader.add(pnum, mObjects);

            if (overlaySemaphore == 0) {
                mOverlayLoader.load();
            }
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Method to state the overlays are finished loading
     * Do not override unless you want to remove prexisting behaviour
     */
    public void overlaysLoaded() {
        try {
            // The tool manager is locked first. If that throws, mOverlaysLoaded stays false, so
            // onResume will try loading again.
            mToolManager.setReadOnly(true);
            mOverlaysLoaded = true;
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    @Override
    public void printPage(SimpleContent<?> sc) {
        try {
            if (usable()) {

                try {
                    // Prints the whole current document as a single job named after the app. A
                    // failure shows a toast and is also reported as a load failure.
                    Print.startPrintJob(getActivity(), getActivity().getString(R.string.app_name), mPdfDoc, 1, false);
                } catch (Throwable e) {
                    Toast.makeText(getActivity(), R.string.error_print_failedToPrint, Toast.LENGTH_SHORT).show();
                    onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                }
            }
        } catch(Throwable ex) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex), false);
        }
    }

    /**
     * Method to receive a content exception from an attempt to load content and report it to the reader and any applicable actions
     * Do not override unless you want to remove prexisting behaviour
     * @param ce
     */
    @Override
    public void reportError(ContentException ce) {
        // The base reporting runs first. A PAGE_LOAD_FAILED action then carries the unique id, the
        // current content and the exception to listeners.
        super.reportError(ce);
        try {
            Action action = new Action(Action.ActionName.PAGE_LOAD_FAILED, TAG);
            action.addParam(Action.ActionParam.EDITION_GUID, getUniqueId());
            action.addParam(Action.ActionParam.STATE, mContent);
            action.addParam(Action.ActionParam.EXCEPTION, ce);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Method to save a generated pdf with its overlays back into the cache
     * Do not override unless you want to remove prexisting behaviour
     * @param state
     * @param page
     */
    public synchronized void saveGeneratedPdf(final IContent state, int page) {
        try {
            // A document whose cross-reference table was repaired is not saved incrementally, so
            // the save is skipped with a warning.
            if (mPdfDoc.hasRepairedXRef()) {
                Log.w(TAG, "Document hasRepairedXRef - unable to incrementally save");
            } else {
                ReaderPage rp = null;
                // page is 1-based, so for a spread page 1 maps to getPage(0).
                if (state instanceof PageGroup) {
                    PageGroup p = (PageGroup) state;
                    rp = (ReaderPage) p.getPage(page - 1);
                } else {
                    rp = (ReaderPage) state;
                }

                // Saves only normal pages with pdf content, only when the preferences do not yet
                // record their overlays, and only when the document has been modified.
                if (rp != null && "normal".equals(rp.getPageType()) && "pdf".equals(rp.getContentType())) {
                    //Ensure overlays not already written
                    if (!hasWrittenOverlays(rp)) {
                        //Ensure saveIncremental is required for doc
                        if (mPdfDoc.isModified()) {
                            // Looks up the cached file for the page URL.
                            // PdfPageFragmentCacheLookupListener then saves the document into that
                            // file and re-caches it.
                            ReaderManagerInstance.getInstance().getCacheManager().getCachedObjectByUrl(rp.getUrl(), new PdfPageFragmentCacheLookupListener(this, rp));
                        }
                    }
                }
            }
        } catch(Throwable e) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e), false);
        }
    }

    /**
     * Method to reset the save semaphore to the number of pages in the current content
     * Do not override unless you want to remove prexisting behaviour
     */
    public synchronized void saveOverlays() {
        try {
            // A spread counts 1 for each side present, and any other content counts 1. For
            // example, a left-only group gives 1 and a full spread gives 2.
            if (mContent instanceof PageGroup) {
                PageGroup p = mContent;
                savePdfSemaphore = 0;

                if (p.getLeft() != null) {
                    savePdfSemaphore++;
                }

                if (p.getRight() != null) {
                    savePdfSemaphore++;
                }

            } else {
                savePdfSemaphore = 1;
            }
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Method to record the initial zoom of a pdf
     * Do not override unless you want to remove prexisting behaviour
     */
    public void setInitialZoom() {
        try {
            //if it is the first time setTo the current
            if (!firstScale) {
                if (mPdfViewCtrl != null) {
                    initialZoom = mPdfViewCtrl.getZoom();
                    firstScale = true;
                }

                // The persisted zoom is applied after the capture, so initialZoom holds the
                // viewer's zoom from before the persisted level was set.
                setDefaultZoom();
            }
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    @Override
    public void setOverlayLoaderFactory(IOverlayLoaderFactory overlayLoaderFactory) {
        mOverlayLoaderFactory = overlayLoaderFactory;
    }

    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        try {
            // Double-tap zoom defaults to enabled when the argument is missing. setupPdf reads the
            // value, so it takes effect only when it is set before setupPdf runs.
            mDoubleTapEnable = args.getBoolean("arg_doubletap", true);
        } catch(Throwable e) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void setupComponents() {
        super.setupComponents();
        // Seeds the overlay count with 2 so that loadOverlays(PageGroup) can start.
        overlaySemaphore = 2;
    }

    /**
     * Method ro setup logic for the pdf viewer
     * Do not override unless you want to remove prexisting behaviour
     */
    public void setupPdf() {
        try {
            if (mPdfViewCtrl != null) {

                //On edition change, data should be reset
                if (mOverlayLoader != null) {
                    // A loader left from an earlier document is cancelled and dropped, so that
                    // createOverlayLoader builds a new one for the new document.
                    mOverlayLoader.cancel();
                    mOverlayLoader.renderingFinishedListener = null;
                    mOverlayLoader = null;
                }


                // onPdfDocumentSetup runs each time the viewer finishes loading a document.
                mDocumentLoadListener = this::onPdfDocumentSetup;
                PdfChangeListener pdfChangeListener = new PdfChangeListener() {
                    @Override
                    public boolean onMove() {
                        return false;
                    }

                    @Override
                    public void moved() {

                    }

                    @Override
                    public void tapped(boolean result) {
                        // Only a tap reported with result false leads to onPdfTapped.
                        if (!result) {
                            try {
                                onPdfTapped();
                            } catch(Throwable e) {
                                ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                error.setInternalException(e);
                                ReaderManager.reportError(error);
                            }

                        }
                    }

                    @Override
                    public void scaleChange(boolean userTriggered) {
                        try {
                            // A scale change updates the tool manager's zoom values; the end of a
                            // pinch, handled below, decides the navbar visibility.
                            onPDFScaleChanged(userTriggered);
                        } catch(Throwable e) {
                            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            error.setInternalException(e);
                            ReaderManager.reportError(error);
                        }

                    }

                    @Override
                    public void scaleBegin() {

                    }

                    @Override
                    public void onScaleEnd(boolean userTriggered) {
                        try {
                            // When a pinch ends, handleZoomState compares the new zoom against the
                            // thresholds.
                            handleZoomState();
                        } catch(Throwable e) {
                            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            error.setInternalException(e);
                            ReaderManager.reportError(error);
                        }

                    }
                };

                try {
                    // The tool manager receives the change listener and hides its own page number
                    // indicator before it is attached to the viewer.
                    mToolManager = new PSToolManager(mPdfViewCtrl);
                    mToolManager.mPdfChangeListener = pdfChangeListener;
                    mToolManager.setBuiltInPageNumberIndicatorVisible(false);
                    mPdfViewCtrl.setToolManager(mToolManager);

                    mPdfViewCtrl.setBuiltInPageSlidingEnabled(false);
                    mPdfViewCtrl.setClientBackgroundColor(0, 0, 0, true);

                    boolean useEmbeddedThumbnails = true;
                    int largeThumbs = 0;
                    // 50 * 1024 * 1024 = 52,428,800 bytes of thumbnails on disk.
                    long maxOnDiskThumbSsize = 50 * 1024 * 1024;
                    double onScreenHiResThumbNailThreshold = 0.1;
                    mPdfViewCtrl.setupThumbnails(useEmbeddedThumbnails, false, false, largeThumbs, maxOnDiskThumbSsize, onScreenHiResThumbNailThreshold);
                    mPdfViewCtrl.setPageSpacing(0, 0, 0, 0);

                    // Zoom is limited to the range 1.0 to 6.0 in relative mode, and the rendered
                    // content cache size is set to 0.
                    mPdfViewCtrl.setZoomLimits(PDFViewCtrl.ZoomLimitMode.RELATIVE, 1.0D, 6.0D);
                    mPdfViewCtrl.setRenderedContentCacheSize(0L);

                    mPdfViewCtrl.setLongPressEnabled(false);
                    mPdfViewCtrl.setLongClickable(false);
                    // loadPdf(PDFDoc) adds notifyPageContentLoaded as a further load listener, so
                    // both callbacks run when a document loads.
                    mPdfViewCtrl.addDocumentLoadListener(mDocumentLoadListener);

                    mPdfViewCtrl.setAntiAliasing(true);
                    mPdfViewCtrl.setImageSmoothing(false);
                    mPdfViewCtrl.setCaching(true);
                    mPdfViewCtrl.setDirectionalLockEnabled(false);
                    mPdfViewCtrl.setAllowDoubleTapZoom(mDoubleTapEnable);
                    setDefaultZoom();

                    updateOrientation();
                } catch(Throwable e) {
                    onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                }
            }
        } catch(Throwable e) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void setupViews(View v) {
        super.setupViews(v);

        try {
            // The layout returned by getLayout must contain a PSPdfViewCtrl with the id
            // pdfviewctrl; setupPdf configures it right after.
            mPdfViewCtrl = (PSPdfViewCtrl) v.findViewById(R.id.pdfviewctrl);

            setupPdf();
        } catch(Throwable e) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Method to record that overlays have been written for the content, does not check whether they were already written
     * Do not override unless you want to remove prexisting behaviour
     */
    public void writeHasWrittenOverlays(IContent stat) {
        try {
            if (usable()) {
                // Uses the same keys as hasWrittenOverlays: the page id for a single page, and the
                // left and right ids joined for a spread. apply() writes the preferences
                // asynchronously.
                if (stat instanceof BaseReaderPage && usable()) {
                    BaseReaderPage b = (BaseReaderPage) stat;
                    SharedPreferences sp = getActivity().getSharedPreferences(FILE_WRITTEN_OVERLAYS + b.getEditionGuid(), Context.MODE_PRIVATE);
                    sp.edit().putBoolean(b.getId(), true).apply();
                } else if (stat instanceof PageGroup) {
                    PageGroup pg = (PageGroup) stat;

                    BaseReaderPage l = pg.getLeft();
                    String leftStr = "";
                    String guid = "";

                    if (l != null) {
                        leftStr = l.getId();
                        guid = l.getEditionGuid();
                    }

                    BaseReaderPage r = pg.getRight();
                    String rightStr = "";

                    if (r != null) {
                        rightStr = r.getId();
                        if (TextUtils.isEmpty(guid)) {
                            guid = r.getEditionGuid();
                        }
                    }

                    String key = leftStr + rightStr;

                    SharedPreferences sp = getActivity().getSharedPreferences(FILE_WRITTEN_OVERLAYS + guid, Context.MODE_PRIVATE);
                    sp.edit().putBoolean(key, true).apply();
                }
            }
        } catch(Throwable e) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e), false);
        }
    }


    @Override
    public OverlayLoaderPdf getOverlayLoader() {
        // The factory's loader is used only when it is an OverlayLoaderPdf.
        if (mOverlayLoaderFactory != null) {
            IOverlayLoader loader = mOverlayLoaderFactory.getOverlayLoader();

            if (loader instanceof OverlayLoaderPdf) {
                return (OverlayLoaderPdf) loader;
            }
        }

        return new OverlayLoaderPdf(getActivity());
    }

    @Override
    public void loadPageContent(File f) {
        try {
            // A null file, or usable() returning false, fails with INVALID_PAGES; a read error
            // goes to the catch.
            if(usable() && f != null) {

                FileUtils.readFileToByteArray(f);
                new NullPointerException().printStackTrace();
            } else {
                ContentException ce = new ContentException(ContentException.Reason.INVALID_PAGES, TAG);
                ce.setInternalException(new Exception("File is null when trying to use loadPageContent"));
                onPageLoadFailed(ce);
            }
        } catch (Throwable ex) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    /**
     * Method to load the bytes which comprise a fully downloaded PDF into the PDF viewer
     * Do not override unless you want to remove prexisting behaviour
     * @param bc
     */
    public void loadPdf(ByteContent bc) {
        try {
            if (bc != null) {
                byte[] bcBytes = bc.getContent();
                // The whole PDF is held in memory. The new document replaces mPdfDoc, which the
                // overlay loader, printing and saving all use.
                mPdfDoc = new PDFDoc(bcBytes);

                loadPdf(mPdfDoc);
            }
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Method to load overlays on to a PDF viewer
     * Do not override unless you want to remove prexisting behaviour
     * @param page
     * @param pnum
     */
    @Override
    public void loadOverlays(ReaderPage page, int pnum) {
        if (page != null) {
            try {
                // Media objects already attached to the page are used directly; otherwise the
                // media loader fetches them.
                List<MediaObject> objs = page.getMediaObjects();

                if (objs != null) {
                    organiseOverlayLaunch(page, pnum, objs);
                } else {

                    ReaderManagerInstance.getInstance().getMediaLoader().loadOverlays(page, new IContentManager.IContentListListener<List<MediaObject>>() {
                        @Override
                        public void deliverContent(List<MediaObject> content) {
                            if (content != null) {
                                try {
                                    organiseOverlayLaunch(page, pnum, content);
                                } catch(Throwable e) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                }
                            }
                        }

                        @Override
                        public void failed(ContentException ce) {

                            try {
                                // A connection error or unavailable content counts as a page with
                                // no overlays, so the remaining pages can still bring the count to
                                // 0 and start load(). Any other error is a load failure.
                                if (ce.getError() == ContentException.Reason.CONNECTION_ERROR || ce.getError() == DownloadErrorHolder.DownloadError.CONTENT_UNAVAILABLE) {
                                    Log.w(TAG, "Overlays failed to load", ce);

                                    //Count this page as done with no overlays found
                                    overlaySemaphore--;
                                    if (overlaySemaphore == 0 && mOverlayLoader != null) {
                                        mOverlayLoader.load();
                                    }
                                } else {
                                    onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, ce), false);
                                }
                            } catch(Throwable e) {
                                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                            }

                        }
                    });
                }

            } catch (Throwable e) {
                onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e), false);
            }
        }
    }

    /**
     * Method to load a pdf document into the viewer once decrypted, notifying when the load completes
     * Do not override unless you want to remove prexisting behaviour
     * @param doc
     */
    public void loadPdf(PDFDoc doc) {
        try {
            if (usable()) {

                boolean decrypted = false;
                // Encrypted content is decrypted unless isDocAlreadyDecrypted returns true;
                // unencrypted content goes straight through.
                if (mContent.isEncrypted()) {
                    //Ensure not already decrypted
                    if (!isDocAlreadyDecrypted()) {
                        decrypted = decrypt();
                    } else {
                        decrypted = true;
                    }
                } else {
                    decrypted = true;
                }

                //If document already decrypted, add a load listener to dispatch once load complete
                if (decrypted) {
                    // Another listener is registered on each call. notifyPageContentLoaded then
                    // runs together with onPdfDocumentSetup when the viewer loads, and the
                    // document is set through the UI handler.
                    mPdfViewCtrl.addDocumentLoadListener(this::notifyPageContentLoaded);
                    mUIHandler.post(() -> applyLoadedDoc(doc));

                } else {
                    // If decryption fails, the failure is reported with the DECRYPTION_FAILED
                    // reason.
                    onPageLoadFailed(new ContentException(ContentException.Reason.DECRYPTION_FAILED, TAG));
                }
            }
        } catch(Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Method to decrypt the given pdf document with the password
     */
    public abstract boolean decryptPdfDoc(PDFDoc mPdfDoc, String password);
}
