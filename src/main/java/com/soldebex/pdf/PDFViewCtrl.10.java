package com.soldebex.pdf;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.OverScroller;

import com.soldebex.common.Matrix2D;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.SecondaryFileFilter;
import com.soldebex.sdf.Obj;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This is a View class which is used to view PDF documents.
 */
public class PDFViewCtrl extends ViewGroup {

    private static final String TAG;

    private static boolean sDebug;

    private ArrayList<TextSearchListener> textSearchListeners;
    private ToolManager toolManager;
    private GestureType scrollMode;
    private Thread findTextThread;
    private ExternalAnnotManager externalAnnotManager;
    private Bitmap bitmap;
    private PointF point = new PointF(0.0F, 0.0F);
    private int canvasWidth = 0;
    private int canvasHeight = 0;
    private int tilingRegionWidth = 0;
    private int canvasHeight2 = 0;
    private int horizontalScrollOffset = 0;
    private int horizontalScrollOffset2 = 0;
    private int firstPageOffset = 0;
    private int horizontalScrollOffset3 = 0;
    private int firstPageOffsetX = 0;
    private int verticalScrollOffset = 0;
    private int lastPageOffset = 0;
    private int verticalScrollOffset2 = 0;
    private RectF animStartRect = new RectF();
    private RectF animEndRect = new RectF();
    private boolean isContinuousMode = false;
    private boolean isScrolling;
    private boolean hasCanvas;
    private boolean isTouching;
    private boolean isZoomAnimating;
    private boolean isCachingEnabled;
    private boolean renderingStarted;
    private TextSearchListener textSearchListener;
    private int lastPageNum;
    private boolean isBidiPending;
    private PagePresentationMode pagePresentationMode;
    private List<Integer> cachedPageIds;
    private int defaultPageColor;
    private int pageBackgroundColor;
    private Paint bitmapPaint;
    protected PDFDoc mDoc;
    private OverScroller scroller;
    private LayoutHelper layoutHelper;
    private AnimationHelper animationHelper;
    private boolean isAnimationRunning;
    private long nativeHandle;

    /**
     * The enumeration defines how a PDFViewCtrl can be viewed.
     */
    public enum PagePresentationMode {
        /**
         * Display the document one page at a time.
         */
        SINGLE(1),
        /**
         * Display the document's pages continuously.
         */
        SINGLE_CONT(2),
        /**
         * Display the document two pages at a time.
         */
        FACING(3),
        /**
         * Display the document's pages two at a time, continuously.
         */
        FACING_CONT(4),
        /**
         * Display the document two pages at a time, with a cover page.
         */
        FACING_COVER(5),
        /**
         * Display the document's pages two at a time, continuously, with a cover page.
         */
        FACING_COVER_CONT(6),
        /**
         * Display the document one page at a time and pages are scrolled vertically.
         */
        SINGLE_VERT(7),
        /**
         * Display the document two pages at a time and pages are scrolled vertically.
         */
        FACING_VERT(8),
        /**
         * Display the document two pages at a time, with a cover page, and pages are scrolled vertically.
         */
        FACING_COVER_VERT(9);

        private final int value;

        PagePresentationMode(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        static private SparseArray<PagePresentationMode> modesByValue = new SparseArray<PagePresentationMode>(9);
        static {
            for (PagePresentationMode type: PagePresentationMode.values()) {
                modesByValue.put(type.value, type);
            }
        }

        public static PagePresentationMode valueOf(int i) {
            return modesByValue.get(i);
        }
    }

    public interface TextSearchListener {
        void onTextSearchEnd(TextSearchResult result);

        void onTextSearchProgress(int progress);

        void onTextSearchStart();
    }

    /**
     * Delivers rendered thumbnails to the registered thumbnail listeners.
     */
    public static final class ThumbHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ref;

        public ThumbHandler(PDFViewCtrl viewCtrl) {
            ref = new WeakReference<>(viewCtrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl viewCtrl = ref.get();
            if (viewCtrl != null) {
                ArrayList<ThumbAsyncListener> thumbAsyncListeners = getThumbAsyncListeners(viewCtrl);
                if (thumbAsyncListeners != null && msg.obj instanceof Vector) {
                    Vector data = (Vector) msg.obj;
                    int pageNum = (Integer) data.elementAt(0);
                    int[] pixels = (int[]) data.elementAt(1);
                    int width = (Integer) data.elementAt(2);
                    int height = (Integer) data.elementAt(3);

                    for (ThumbAsyncListener to : thumbAsyncListeners) {
                        to.onThumbReceived(pageNum, pixels, width, height);
                    }
                }
            }
        }
    }

    public static final class PeriodicHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public PeriodicHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<>(ctrl);
        }

        @Override
        public final void handleMessage(Message message) {
            PDFViewCtrl ctrl = ctrlRef.get();
            if (ctrl != null) {
                renderProgressively(ctrl);
                sendEmptyMessageDelayed(0, getProgressiveDelay(ctrl));
            }
        }
    }

    public static final class CustomEventHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ref;

        public CustomEventHandler(PDFViewCtrl viewCtrl) {
            ref = new WeakReference<>(viewCtrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl viewCtrl = ref.get();
            if (viewCtrl != null) {
                if (getToolManager2(viewCtrl) != null) {
                    getToolManager2(viewCtrl).onCustomEvent(getSyncLock(viewCtrl));
                }
            }
        }
    }

    /**
     * The possible outcomes from calling {@link PDFViewCtrl#findText(String, boolean, boolean, boolean, boolean, int)}
     */
    public enum TextSearchResult {
        /**
         * Indicates that the searched string was not found.
         */
        NOT_FOUND(0),
        /**
         * Indicates that the searched string was found.
         */
        FOUND(1),
        /**
         * Indicates that search was canceled.
         */
        CANCELED(-1),
        /**
         * Indicates that input string is invalid.
         */
        INVALID_INPUT(2);

        private final int value;

        TextSearchResult(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    // Defines how annotations should be manipulated when an annotation manager is active.
    public enum AnnotationManagerMode {
        /**
         * Allow the user to undo and redo other users' annotations.
         */
        ADMIN_UNDO_OTHERS(1),
        /**
         * Allow the user to only undo and redo their own annotations.
         */
        ADMIN_UNDO_OWN(2);

        private final int value;

        AnnotationManagerMode(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        static private final SparseArray<AnnotationManagerMode> modesByValue = new SparseArray<AnnotationManagerMode>(2);
        static {
            for (AnnotationManagerMode type: AnnotationManagerMode.values()) {
                modesByValue.put(type.value, type);
            }
        }

        public static AnnotationManagerMode valueOf(int i) {
            return modesByValue.get(i);
        }
    }

    // Recomputes the cached scroll offsets for the current page presentation mode.
    private void updateScrollOffsets() {
        boolean isVerticalMode = isVerticalMode(pagePresentationMode);
        PagePresentationMode p_mode = getPagePresentationMode();
        int canvasId = getPageCount();
        if (isContinuousMode) {
            // Offsets are left as they are while there is no canvas or the scroll direction is
            // locked to one axis.
            if (!isFlingAllowed()) return;
            int firstRef = 0;
            int finalRef = canvasId + 1;
            if (p_mode == PagePresentationMode.FACING || p_mode == PagePresentationMode.FACING_VERT) {
                // In continuous FACING mode the scroll extent is measured to a canvas id past the
                // last page, rounded so the final spread is complete: with 5 pages, 5 + 1 = 6 is
                // even, so the id is 8; with 4 pages, 5 is odd, so the id is 6.
                finalRef = isEven(canvasId + 1) ? (canvasId + 3) : (canvasId + 2);
            } else if (p_mode == PagePresentationMode.FACING_COVER || p_mode == PagePresentationMode.FACING_COVER_VERT) {
                // FACING_COVER takes the opposite rounding because the cover sits alone: with 5
                // pages the id is 7, with 4 pages it is 7 as well.
                finalRef = isEven(canvasId + 1) ? (canvasId + 2) : (canvasId + 3);
                // With a cover page the leading reference id is -1 rather than 0, so while an
                // animation runs the horizontal offset is measured from before the cover.
                firstRef = -1;
            }
            if (isVerticalMode) {
                lastPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                firstPageOffsetX = getScrollOffsetForCanvasId(finalRef);
            } else {
                firstPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                horizontalScrollOffset = isAnimationRunning ? getScrollOffsetForCanvasId(firstRef) : getScrollOffsetForCanvasId(finalRef);
            }
        } else {
            if (isVerticalMode) {
                // When the canvas height differs from the tiling height the view is between
                // layouts, so the vertical offsets are reset to zero and the copies below are not
                // refreshed.
                if (canvasHeight != canvasHeight2) {
                    firstPageOffsetX = 0;
                    lastPageOffset = 0;
                    return;
                }
            } else {
                // The horizontal counterpart of the check above; a width mismatch zeroes the
                // horizontal offsets and returns early.
                if (canvasWidth != tilingRegionWidth) {
                    firstPageOffset = 0;
                    horizontalScrollOffset = 0;
                    return;
                }
            }
            if (p_mode == PagePresentationMode.SINGLE) {
                // Total width of all pages laid side by side: with 3 pages, 1000 px wide and 10 px
                // spacing, 3 * 1000 + 10 * 2 = 3020. With 0 pages the spacing term goes negative.
                horizontalScrollOffset = (int) (canvasWidth * (canvasId) + LayoutHelper.getPageSpacing(layoutHelper) * (canvasId - 1));
                firstPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
            } else if (p_mode == PagePresentationMode.FACING) {
                // Facing pages pair up, so the count of spreads is the page count divided by two,
                // rounded up: 5 pages give 3 spreads.
                horizontalScrollOffset = (int) (canvasWidth * (int) Math.ceil(canvasId / 2.0)
                        + LayoutHelper.getPageSpacing(layoutHelper) * (int) (Math.ceil(canvasId / 2.0) - 1));
                firstPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
            } else if (p_mode == PagePresentationMode.FACING_COVER) {
                // The cover adds one slot before pairing: 5 pages become (5 + 1) / 2 = 3 spreads,
                // 4 pages become ceil(2.5) = 3.
                horizontalScrollOffset = (int) (canvasWidth * (int) Math.ceil((canvasId + 1) / 2.0)
                        + LayoutHelper.getPageSpacing(layoutHelper) * (int) (Math.ceil((canvasId + 1) / 2.0) - 1));
                firstPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
            } else if (p_mode == PagePresentationMode.SINGLE_VERT) {
                firstPageOffsetX = (int) (canvasHeight * canvasId + LayoutHelper.getPageSpacing(layoutHelper) * (canvasId - 1));
                lastPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
            } else if (p_mode == PagePresentationMode.FACING_VERT) {
                firstPageOffsetX = (int) (canvasHeight * (int) Math.ceil(canvasId / 2.0)
                        + LayoutHelper.getPageSpacing(layoutHelper) * (int) (Math.ceil(canvasId / 2.0) - 1));
                lastPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
            } else if (p_mode == PagePresentationMode.FACING_COVER_VERT) {
                firstPageOffsetX = (int) (canvasHeight * (int) Math.ceil((canvasId + 1) / 2.0)
                        + LayoutHelper.getPageSpacing(layoutHelper) * (int) (Math.ceil((canvasId + 1) / 2.0) - 1));
                lastPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
            }
            // Keep copies of the freshly computed offsets; getCurrentPageX and getCurrentPageY
            // read these copies while the canvas size is out of step with the tiling size.
            if (isVerticalMode) {
                verticalScrollOffset = firstPageOffsetX;
                verticalScrollOffset2 = lastPageOffset;
            } else {
                horizontalScrollOffset2 = horizontalScrollOffset;
                horizontalScrollOffset3 = firstPageOffset;
            }
        }
    }

    private int getCurrentPageX() {
        // Outside continuous mode, while the canvas width disagrees with the tiling width, the
        // saved offset is used instead of the live scroll position.
        int viewX = (canvasWidth != tilingRegionWidth && !isContinuousMode) ? horizontalScrollOffset3 : getScrollX();
        // The current page is the one under the horizontal centre of the view: at scroll 2000 with
        // a 1000 px canvas, the probe point is 2500.
        int center = viewX + canvasWidth / 2;
        return getPageAtScrollOffset(center);
    }

    private int getCurrentPageY() {
        // The same as getCurrentPageX, using the vertical saved offset and the view height.
        int viewY = (canvasHeight != canvasHeight2 && !isContinuousMode) ? verticalScrollOffset2 : getScrollY();
        int center = viewY + canvasHeight / 2;
        return getPageAtScrollOffset(center);
    }

    /**
     * Converts canvas coordinates to page coordinates.
     *
     * @param canvas_pt_x The canvas point X coordinate to convert.
     * @param canvas_pt_y The canvas point Y coordinate to convert.
     * @param pageNum The page number.
     * @return The converted point (as a double array {x, y}).
     */
    public double[] convCanvasPtToPagePt(double canvas_pt_x, double canvas_pt_y, int pageNum) {
        return ConvCanvasPtToPagePt(nativeHandle, canvas_pt_x, canvas_pt_y, pageNum);
    }

    /**
     * Converts canvas coordinates to screen coordinates.
     *
     * @param canvas_pt_x The canvas point X coordinate to convert.
     * @param canvas_pt_y The canvas point Y coordinate to convert.
     * @param pageNum The page number.
     * @return The converted point (as a double array {x, y}).
     */
    public double[] convCanvasPtToScreenPt(double canvas_pt_x, double canvas_pt_y, int pageNum) {
        return ConvCanvasPtToScreenPt(nativeHandle, canvas_pt_x, canvas_pt_y, pageNum);
    }

    /**
     * Converts page coordinates to canvas coordinates.
     *
     * @param page_pt_x The page point X coordinate to convert.
     * @param page_pt_y The page point Y coordinate to convert.
     * @param pageNum The page number.
     * @return The converted point (as a double array {x, y}).
     */
    public double[] convPagePtToCanvasPt(double page_pt_x, double page_pt_y, int pageNum) {
        return ConvPagePtToCanvasPt(nativeHandle, page_pt_x, page_pt_y, pageNum);
    }

    /**
     * Converts screen coordinates to canvas coordinates.
     *
     * @param screen_pt_x The screen point X coordinate to convert.
     * @param screen_pt_y The screen point Y coordinate to convert.
     * @param pageNum The page number.
     * @return The converted point (as a double array {x, y}).
     */
    public double[] convScreenPtToCanvasPt(double screen_pt_x, double screen_pt_y, int pageNum) {
        return ConvScreenPtToCanvasPt(nativeHandle, screen_pt_x, screen_pt_y, pageNum);
    }

    /**
     * Converts screen coordinates to page coordinates.
     *
     * @param screen_pt_x The screen point X coordinate to convert.
     * @param screen_pt_y The screen point Y coordinate to convert.
     * @param pageNum The page number.
     * @return The converted point (as a double array {x, y}).
     */
    public double[] convScreenPtToPagePt(double screen_pt_x, double screen_pt_y, int pageNum) {
        return ConvScreenPtToPagePt(nativeHandle, screen_pt_x, screen_pt_y, pageNum);
    }

    /**
     * Enables use of external annotation manager.
     *
     * @param undoRedoManagerId The undo manager id.
     * @param adminUndo Annotation manager mode.
     * @throws PDFNetException The method failed.
     */
    public ExternalAnnotManager enableExternalAnnotManager(String undoRedoManagerId, AnnotationManagerMode adminUndo) throws PDFNetException {
        ExternalAnnotManager externalAnnotManager = new ExternalAnnotManager(GetExternalAnnotManager(nativeHandle, undoRedoManagerId, adminUndo.getValue()));
        this.externalAnnotManager = externalAnnotManager;
        return externalAnnotManager;
    }

    /**
     * Asynchronously search for a string of text.
     *
     * @param searchString The string to search for.
     * @param caseSensitive Whether the search is case sensitive.
     * @param wholeWord Whether the search be limited to whole word matches.
     * @param searchUp If true search bottom-up; otherwise search top-down.
     * @param bidiPending True if is bidi search pending.
     * @param pageNumStart Starts searching from the specified page.
     */
    public void findText(String searchString, boolean caseSensitive, boolean wholeWord, boolean searchUp, boolean bidiPending, int pageNumStart) {
        StringBuilder displayString = new StringBuilder(searchString);
        // Strings with right-to-left runs are rebuilt so that each RTL run has its characters
        // reversed, while the order of the runs is kept.
        if (Bidi.requiresBidi(searchString.toCharArray(), 0, searchString.length())) {
            Bidi bi = new Bidi(searchString, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
            displayString = new StringBuilder();
            for (int i = 0; i < bi.getRunCount(); i++) {
                String run = searchString.substring(bi.getRunStart(i), bi.getRunLimit(i));
                // check if this part is currently RTL or not
                if (bi.getRunLevel(i) % 2 == 1) {
                    // detected RTL, need to reverse string
                    run = new StringBuffer(run).reverse().toString();
                }
                displayString.append(run);
            }
        }
        final String searchStringReversed = displayString.toString();
        // Any running search is cancelled before a new one starts, so results from the two
        // searches do not overlap.
        cancelFindText();

        if (mDoc != null) {
            synchronized (this) {
                // Bumped under the object lock on every new search.
                ++lastPageNum;
            }
            if (textSearchListener != null) {
                textSearchListener.onTextSearchStart();
            }
            if (textSearchListeners != null) {
                for (Iterator<TextSearchListener> i = textSearchListeners.iterator(); i.hasNext();) {
                    i.next().onTextSearchStart();
                }
            }
            final PDFViewCtrl thiz = this;
            // This helper thread polls every 50 ms while renders are still pending, messaging the
            // scroll-state handler each time; it ends once the pending count reaches zero or it is
            // interrupted.
            findTextThread = new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        while (getPendingRenderCount(thiz) > 0) {
                            Thread.sleep(50);
                            getScrollStateHelper(thiz).sendEmptyMessage(0);
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
            });
            findTextThread.start();
            try {
                // The search runs asynchronously; results reach the listeners through callbacks,
                // not through this call.
                FindTextAsync(nativeHandle, searchStringReversed, caseSensitive, wholeWord, searchUp, bidiPending, pageNumStart);
            } catch (Exception ignored) {
                // The bidi-pending flag is recorded only when starting the search throws.
                synchronized (this) {
                    isBidiPending = bidiPending;
                }
            }
        } else { // (mDoc == null).
            // With no document open, every listener gets INVALID_INPUT right away and
            // onTextSearchStart is never sent.
            if (textSearchListener != null) {
                textSearchListener.onTextSearchEnd(TextSearchResult.INVALID_INPUT);
            }
            if (textSearchListeners != null) {
                for (Iterator<TextSearchListener> i = textSearchListeners.iterator(); i.hasNext();) {
                    i.next().onTextSearchEnd(TextSearchResult.INVALID_INPUT);
                }
            }
        }
    }

    /**
     * Gets the annotation at a given screen-coordinate and page.
     *
     * @param pageNumber The page number.
     * @param excludeTypes Exclude the specified annotation types.
     * @param x The x-coordinate of the annotation.
     * @param y The y-coordinate of the annotation.
     * @return The annotation at the specified screen point and page.
     */
    public Annot getAnnotationAt(int pageNumber, int excludeTypes, double x, double y) {
        if (mDoc == null) return null;
        // Callers pass density-independent coordinates; the lookup works in pixels.
        x = dpToPx((float) x);
        y = dpToPx((float) y);
        try {
            // Any failure, including a missing annotation, yields null rather than an exception.
            return new Annot(GetAnnotationAt(nativeHandle, pageNumber, excludeTypes, x, y), this);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Gets the device transformation.
     *
     * @param pageNumber The page number.
     * @return The screen transformation for the given page.
     */
    public Matrix2D getDeviceTransform(int pageNumber) {
        long handle = GetDeviceTransform(nativeHandle, pageNumber);
        return Matrix2D.__Create(handle);
    }

    /**
     * Goes to the next page.
     * Animation is only applied when the page presentation mode is not continuous.
     * @param animate to animate the scroll
     */
    public void gotoNextPage(boolean animate) {
        // Animated page turns run through the layout helper only in non-continuous modes with
        // single-page scrolling; every other case steps one page through gotoPage.
        if (animate && !isContinuousPagePresentationMode(pagePresentationMode) && isSinglePageScroll()) {
            int mShortAnimationDuration = getResources().getInteger(
                    android.R.integer.config_shortAnimTime);
            LayoutHelper.animateToPage(layoutHelper, LayoutHelper.getNextPageFor(layoutHelper, getCurCanvasId()), mShortAnimationDuration);
        } else {
            gotoPage(1, 0, animate);
        }
    }

    /**
     * Goes to the previous page.
     * Animation is only applied when the page presentation mode is not continuous.
     * @param animate to animate the scroll
     */
    public void gotoPreviousPage(boolean animate) {
        if (animate && !isContinuousPagePresentationMode(pagePresentationMode) && isSinglePageScroll()) {
            int mShortAnimationDuration = getResources().getInteger(
                    android.R.integer.config_shortAnimTime);
            LayoutHelper.animateToPage(layoutHelper, LayoutHelper.getPrevPageFor(layoutHelper, getCurCanvasId()), mShortAnimationDuration);
        } else {
            gotoPage(-1, 0, animate);
        }
    }

    /**
     * Checks if rendering is complete.
     *
     * @return True if rendering is complete; otherwise false.
     */
    public boolean isFinishedRendering(boolean partialRenderComplete) {
        try {
            return IsFinishedRendering(nativeHandle, partialRenderComplete);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Attempt to open a URI of the PDF.
     *
     * @param uri The Uniform Resource Identifier.
     * @param password The password for the PDF, or null if no password.
     * @param customHeaders The custom header for the PDF, or null if no header.
     * @param options The HTTP request options.
     * @return The valid PDF document associated with this uri, or null.
     * @throws PDFNetException The method failed.
     * @throws FileNotFoundException The method failed.
     */
    public PDFDoc openPDFUri(Uri uri, String password, String customHeaders, HTTPRequestOptions options) throws PDFNetException, FileNotFoundException {
        if (uri == null) return null;

        String uriString = uri.toString();
        // Content URIs go through a file filter; if creating the document fails the filter is
        // closed here so it is not leaked, and the error is rethrown.
        if ("content".equals(uri.getScheme())) {
            // open document from URI (content provider)
            SecondaryFileFilter filter = null;
            PDFDoc doc = null;
            try {
                filter = new SecondaryFileFilter(getContext(), uri);
                doc = new PDFDoc(filter);
            } catch (Throwable e) {
                if (filter != null) {
                    filter.close();
                }
                throw e;
            }

            openWithPassword(doc, password);
            return doc;
        } else if (URLUtil.isHttpUrl(uriString) || URLUtil.isHttpsUrl(uriString)) {
            // HTTP and HTTPS documents load asynchronously, so this branch falls through and
            // returns null.
            openUrlAsync(uriString, customHeaders, password, options);
        } else {
            // open document from URI (file)
            String path = uri.getPath();
            // Anything else is treated as a local file path.
            PDFDoc doc = new PDFDoc(path);
            openWithPassword(doc, password);
            return doc;
        }

        return null; // the remote resource is retrieved asynchronously
    }

    /**
     * Calculate text and non-text annotations under a mouse point. Call this method before calling
     * the annotation handler.
     *
     * @param pageNumber The page number.
     * @param mouseX The x-coordinate of the mouse.
     * @param mouseY The y-coordinate of the mouse.
     */
    public void prepareAnnotsForMouse(int pageNumber, double mouseX, double mouseY) {
        try {
            mouseX = dpToPx((float) mouseX);
            mouseY = dpToPx((float) mouseY);
            PrepareAnnotsForMouse(nativeHandle, pageNumber, mouseX, mouseY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Define a selection rectangle on a page.
     *
     * @param vertex1_x An (x,y) coordinates of one of the four vertext on a selection rectangle.
     * @param vertex1_y An (x,y) coordinates of one of the four vertext on a selection rectangle.
     * @param vertex1_page_number A page number of the selection rectangle.
     * @param vertex2_x An (x,y) coordinates of one of the four vertext on a selection rectangle.
     * @param vertex2_y An (x,y) coordinates of one of the four vertext on a selection rectangle.
     * @param vertex2_page_number A page number of the selection rectangle.
     */
    public boolean select(double vertex1_x, double vertex1_y, int vertex1_page_number, double vertex2_x, double vertex2_y, int vertex2_page_number) {
        return Select(nativeHandle, vertex1_x, vertex1_y, vertex1_page_number, vertex2_x, vertex2_y, vertex2_page_number);
    }

    /**
     * Sets the background color.
     *
     * @param color The default background color.
     * @throws PDFNetException The method failed.
     */
    public void setDefaultPageColor(int color) throws PDFNetException {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // The colour is rebuilt from its own channels, and only RGB is passed down; alpha is kept
        // only in the Java-side copy.
        color = Color.argb(Color.alpha(color), r, g, b);
        // Nothing is sent or redrawn when the colour is unchanged.
        if (defaultPageColor != color) {
            SetDefaultPageColor(this.nativeHandle, (byte) r, (byte) g, (byte) b);
            this.defaultPageColor = color;
            this.pageBackgroundColor = color;
            bitmapPaint.setColor(color);
            update(); // refresh pdf content as whole
        }
    }

    /**
     * Sets the page view mode with a pivot point.
     *
     * @param pageRefViewMode The page view mode.
     * @param x The x-coordinate of the pivot point.
     * @param y The y-coordinate of the pivot point.
     * @param animate Whether the swap should be animated or not.
     */
    public void setPageViewMode(final PageViewMode pageRefViewMode, int x, int y, boolean animate) {
        if (!animate) {
            setPageViewMode(pageRefViewMode);
        } else {
            final float zoomCenterX = x;
            final float zoomCenterY = y;

            // Order matters: the anchors and tile rects are saved before the mode changes, then
            // the view scrolls back to the anchor and the end rects are measured in the new mode.
            animationHelper.setEnabled(true);
            if (isContinuousMode) {
                if (isVerticalMode(pagePresentationMode)) {
                    // In continuous mode the saved offset is refreshed from the current canvas
                    // before the start rects are captured.
                    lastPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                } else {
                    firstPageOffset = getScrollOffsetForCanvasId(getCurCanvasId());
                }
            }
            updateTileRects2(lastPageOffset);
            saveScrollAnchor(zoomCenterX, zoomCenterY);
            saveZoomAnchor(zoomCenterX, zoomCenterY);
            // Cached page ids from the old layout are dropped so they are not reused after the
            // mode change.
            cachedPageIds.clear();
            setPageViewMode(pageRefViewMode);

            scrollToCurrentCanvasPoint();
            updateTileRects(lastPageOffset);
            updateCanvasRects();

            boolean isContinuous = isContinuousPagePresentationMode(pagePresentationMode);
            boolean isVert = isVerticalMode(pagePresentationMode);
            // In non-continuous modes the end rects are in view space; adding the scroll offset
            // along the paging axis moves them into the same space as the start rects.
            if (!isContinuous) {
                if (isVert) {
                    animEndRect.top += getScrollY();
                    animEndRect.bottom += getScrollY();
                } else {
                    animEndRect.left += getScrollX();
                    animEndRect.right += getScrollX();
                }
                for (int i = 0; i < endRects.size(); ++i) {
                    RectF rect = endRects.valueAt(i);
                    if (isVert) {
                        rect.top += getScrollY();
                        rect.bottom += getScrollY();
                    } else {
                        rect.left += getScrollX();
                        rect.right += getScrollX();
                    }

                }
            }

            if (toolManager != null) {
                toolManager.onDoubleTapZoomAnimationBegin();
            }

            animationHelper.startAnimation(animStartRect, animEndRect, fullResRects, endRects);
            // Set after the animation starts so the zoom-animation state is not reported early.
            isZoomAnimating = true;
        }
    }

    /**
     * Sets progressive rendering.
     *
     * @param isCachingEnabled Whether progressive rendering is enabled.
     * @param widthThreshold The new width value; ignored if not positive.
     * @param heightThreshold The new height value; ignored if not positive.
     */
    public void setProgressiveRendering(boolean isCachingEnabled, int widthThreshold, int heightThreshold) {
        this.isCachingEnabled = isCachingEnabled;
        if (this.isCachingEnabled) {
            // A non-positive threshold keeps the previous value; thresholds change only while
            // caching is enabled.
            cachingThresholdWidth = widthThreshold <= 0 ? cachingThresholdWidth : widthThreshold;
            cachingThresholdHeight = heightThreshold <= 0 ? cachingThresholdHeight : heightThreshold;
        }
    }

    /**
     * Updates the viewer.
     *
     * @param only_update_annots If true only visible annotations would be updated.
     * @throws PDFNetException The method failed.
     */
    public void update(boolean only_update_annots) throws PDFNetException {
        Update(this.nativeHandle, only_update_annots);
    }

    public static int setCanvasId(PDFViewCtrl ctrl, int canvasId) {
        ctrl.mRenderTokenLimit = canvasId;
        return canvasId;
    }

    public static boolean setPendingLayout(PDFViewCtrl ctrl, boolean pendingLayout) {
        ctrl.documentLoadPending = pendingLayout;
        return pendingLayout;
    }

    public static String getSelectionAsUnicode(long nativeHandle) {
        return SelectionGetAsUnicode(nativeHandle);
    }

    public static String getSelectionAsHtml(long nativeHandle) {
        return SelectionGetAsHtml(nativeHandle);
    }

    public static boolean setSelecting(PDFViewCtrl ctrl, boolean selecting) {
        ctrl.currentPage = selecting;
        return selecting;
    }

    public static boolean markRenderingStarted(PDFViewCtrl ctrl, boolean started) {
        // The flag is always set to true and the argument is ignored; the same holds for the
        // setters below that return true.
        ctrl.renderingStarted = true;
        return true;
    }

    public static boolean markAnnotsChanged(PDFViewCtrl ctrl, boolean mark) {
        ctrl.mLayoutDirty = true;
        return true;
    }

    private void invalidateView() {
        postInvalidateOnAnimation();
    }

    public static RenderingHandler getRenderHandler(PDFViewCtrl ctrl) {
        return ctrl.mRenderingHandler;
    }

    public static boolean setAnimating(PDFViewCtrl ctrl, boolean animating) {
        ctrl.fling = true;
        return true;
    }

    private double getReferenceZoom() {
        if (lastPageViewMode == PageViewMode.FIT_PAGE || lastPageViewMode == PageViewMode.FIT_WIDTH || lastPageViewMode == PageViewMode.FIT_HEIGHT) {
            return GetRefZoom(nativeHandle, lastPageViewMode.getValue());
        }
        return GetRefZoom(nativeHandle, getPageRefViewMode().getValue());
    }

    private double getFitReferenceZoom() {
        if (pageViewMode == PageViewMode.FIT_PAGE || pageViewMode == PageViewMode.FIT_WIDTH || pageViewMode == PageViewMode.FIT_HEIGHT) {
            return GetRefZoom(nativeHandle, pageViewMode.getValue());
        }
        return 1;
    }

    // Removes all pending callbacks and messages from the handlers.
    private void removeAllCallbacks() {
        mRenderingHandler.removeCallbacksAndMessages(null);
        layoutHelper2.removeCallbacksAndMessages(null);
        mPageHandler.removeCallbacksAndMessages(null);
        longPressHandler.removeCallbacksAndMessages(null);
        mFlingHandler.removeCallbacksAndMessages(null);
        mZoomHandler.removeCallbacksAndMessages(null);
        customEventHandler.removeCallbacksAndMessages(null);
        mMeasureHandler.removeCallbacksAndMessages(null);
        mPageChangeHandler.removeCallbacksAndMessages(null);
        mAnimHandler.removeCallbacksAndMessages(null);
        layoutHandler.removeCallbacksAndMessages(null);
        canvasDelegate.removeCallbacksAndMessages(null);
        mPresentationHandler.removeCallbacksAndMessages(null);
        linkHelper.removeCallbacksAndMessages(null);
    }

    private void scrollToCurrentCanvasPoint() {
        // Converts the saved page-space anchor back to the screen and scrolls vertically by the
        // drift, so the anchor stays at its earlier screen y.
        double[] newScreenPt = convPagePtToScreenPt(anchorPageX, anchorPageY, anchorPageNumber);
        scrollBy(0, (int) ((float) newScreenPt[1] - anchorScreenY));
    }

    /**
     * Executes the action.
     *
     * @param action The action to execute.
     * @throws PDFNetException An error as occurred while executing the action.
     */
    public void executeAction(ActionParameter action) throws PDFNetException {
        // Trigger an action, and then restore the viewer's current position
        int pageNum = getCurrentPage();
        Obj actionObj = action.getAction().getSDFObj();
        // Tracks visited objects so a cyclic action chain is not followed forever.
        HashSet<Long> visitedObjs = new HashSet<>();
        double newZoom;
        double oldZoom = getZoom();

        ExecuteAction(nativeHandle, action.a);
        // The view position is restored only when the action has a chain to follow.
        if (hasActionChain(actionObj, visitedObjs)) {
            // Continuous mode keeps the zoom from before the action; other modes take the zoom the
            // action set.
            newZoom = isContinuousMode ? oldZoom : getZoom();

            // get the PDF coordinate of the top-left of the screen
            double pdfx = 0.0;
            double pdfy = 0.0;
            int oldPageNum;
            // The top-left of the screen is read on the first visible page; with no visible pages
            // the page number is -1 and the scroll position is not restored.
            int[] pages = GetVisiblePages(nativeHandle);
            if (pages.length > 0) {
                oldPageNum = pages[0];
            } else {
                oldPageNum = -1;
            }
            if (oldPageNum > 0) {
                double[] curpdf = convScreenPtToPagePt(0, 0, oldPageNum);
                pdfx = curpdf[0];
                pdfy = curpdf[1];
            }

            int newPageNum = getCurrentPage();
            if (newPageNum != pageNum)
                setCurrentPage(newPageNum);

            // restore zoom
            double minZoomLimit;
            double maxZoomLimit;
            // In RELATIVE mode the limits scale with a base zoom, so a minimum of 0.5 on a base of
            // 2.0 gives 1.0; otherwise the limits are absolute.
            if (zoomLimitMode == ZoomLimitMode.RELATIVE) {
                if (isContinuousMode) {
                    minZoomLimit = minZoom * baseZoomAlt;
                } else {
                    minZoomLimit = minZoom * baseZoom;
                }
            } else {
                minZoomLimit = minZoom;
            }
            if (zoomLimitMode == ZoomLimitMode.RELATIVE) {
                if (isContinuousMode) {
                    maxZoomLimit = maxZoom * mZoomLimitH;
                } else {
                    maxZoomLimit = maxZoom * mZoomLimitY;
                }
            } else {
                maxZoomLimit = maxZoom;
            }
            // Clamps the new zoom into the limits: with limits 1.0 to 8.0, a zoom of 10 becomes 8.
            newZoom = newZoom < minZoomLimit ? minZoomLimit : (newZoom > maxZoomLimit ? maxZoomLimit : newZoom);

            setZoom(newZoom);
            // restore scroll-position
            if (oldPageNum > 0) {
                double[] newScreenPt = convPagePtToScreenPt(pdfx, pdfy, oldPageNum);
                // Scrolling puts the same PDF point back at the top-left of the screen, shifted by
                // the current scroll offsets.
                scrollTo((int) newScreenPt[0] + getHScrollOffset(), (int) newScreenPt[1] + getVScrollOffset());
            }

            // The base zoom is refreshed after the restore so that later relative limits use the
            // new layout.
            baseZoom = getReferenceZoom();
            mZoomLimitY = clampZoom(baseZoom);
        }
    }

    /**
     * Updates a certain region of the viewer.
     *
     * @param dirty The rectangle region of the viewer to be updated
     * @throws PDFNetException The method failed.
     */
    public void update(Rect dirty) throws PDFNetException {
        Update(this.nativeHandle, dirty.a);
    }

    public static PageChangeState setPageChangeState(PDFViewCtrl ctrl, PageChangeState state) {
        ctrl.mPageChangeState = state;
        return state;
    }

    public static double[] getSelectionQuads(long nativeHandle) {
        return SelectionGetQuads(nativeHandle);
    }

    public static boolean setQuadsPending(PDFViewCtrl ctrl, boolean quadsPending) {
        ctrl.flingActive = true;
        return true;
    }

    public static boolean setAbortDrawing(PDFViewCtrl ctrl, boolean abortDrawing) {
        ctrl.isInitialized = abortDrawing;
        return abortDrawing;
    }

    private boolean isScrollModeLocked() {
        return scrollMode == GestureType.HORIZONTAL_SCROLL || scrollMode == GestureType.VERTICAL_SCROLL;
    }

    private boolean isFlingAllowed() {
        // Flinging needs a canvas and is blocked while scrolling is locked to one axis.
        return hasCanvas && !isScrollModeLocked();
    }

    private OverScroller getActiveScroller() {
        // Vertical modes use one scroller and horizontal modes the other.
        return isVerticalMode(pagePresentationMode) ? zoomScroller : flingScroller;
    }
}
