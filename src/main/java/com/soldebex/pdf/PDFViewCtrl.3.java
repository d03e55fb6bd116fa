package com.soldebex.pdf;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.soldebex.common.Matrix2D;
import com.soldebex.common.PDFNetException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PDFViewCtrl extends ViewGroup {
    private static final int MSG_RENDERING_STARTED = 0;
    private static final int MSG_RENDERING_FINISHED = 1;

    private static boolean sInitialized;
    private ToolManager toolManager;
    private boolean quickScaleEnabled;
    private PageViewMode pageViewMode;
    // scroll offset of each canvas in continuous mode, filled lazily by getScrollOffsetForCanvasId
    private int[] mThumbBuffer;
    private ExternalAnnotManager externalAnnotManager;
    private int mScrollState;
    private final Lock annotationPainterLock = new ReentrantLock();
    private PointF mPageOrigin = new PointF(0.0F, 0.0F);
    private final Lock mDocLock = new ReentrantLock();
    private int mFirstVisiblePage = 0;
    private int mLastVisiblePage = 0;
    private int canvasWidth = 0;
    private int canvasHeight = 0;
    private int tilingRegionWidth = 0;
    private int canvasHeight2 = 0;
    private int mAutoScrollHandler = 0;
    private int lastPageOffset = 0;
    private boolean mAutoScroll = true;
    private boolean directionalLockEnabled = false;
    private boolean isContinuousMode = false;
    private SparseIntArray canvasScrollY = new SparseIntArray();
    private boolean isRenderingLocked;
    private final ViewState mViewState;
    private boolean drawnFlag;
    private boolean mIsReady;
    private SparseArray<double[]> mPageMatrices;
    private boolean isCachingEnabled;
    private PagePresentationMode pagePresentationMode;
    private boolean longPressEnabled;
    private int bgColor;
    protected PDFDoc mDoc;
    private PageRenderer pageRenderer;
    private CanvasManager mCanvasManager;
    private OverScroller scroller;
    private OverScroller mSnapScroller;
    private OverScroller mZoomScroller;
    private Matrix mInverseMatrix;
    private boolean hasEdgeEffects;
    private FlingAnimator layoutHelper;
    private PageCache mPageCache;
    private boolean isAnimationRunning;
    private long nativeHandle;
    private long mLastRenderTime;

    public enum PagePresentationMode {
        SINGLE(1),
        SINGLE_CONT(2),
        FACING(3),
        FACING_CONT(4),
        FACING_COVER(5),
        FACING_COVER_CONT(6),
        SINGLE_VERT(7),
        FACING_VERT(8),
        FACING_COVER_VERT(9);

        /**
         * Maps the native integer value to its mode; unknown values map to null.
         */
        private static SparseArray<PagePresentationMode> modesByValue = new SparseArray<PagePresentationMode>(9);

        static {
            for (PagePresentationMode type : PagePresentationMode.values()) {
                modesByValue.put(type.getValue(), type);
            }
        }

        private final int value;

        private PagePresentationMode(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }

        public static PagePresentationMode valueOf(int value) {
            return modesByValue.get(value);
        }
    }

    /**
     * Holds the view weakly so pending messages do not keep a discarded view alive;
     * MSG_RENDERING_STARTED goes to onRenderingStarted, any other code to onRenderingFinished.
     */
    public static final class RenderingHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public RenderingHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl pdfViewCtrl = ctrlRef.get();
            if (pdfViewCtrl != null) {
                if (PDFViewCtrl.getRenderingListener(pdfViewCtrl) != null) {
                    if (msg.what == MSG_RENDERING_STARTED) {
                        PDFViewCtrl.getRenderingListener(pdfViewCtrl).onRenderingStarted();
                    } else {
                        PDFViewCtrl.getRenderingListener(pdfViewCtrl).onRenderingFinished();
                    }
                }
            }
        }
    }

    public static final class RenderingHandler2 extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public RenderingHandler2(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl pdfViewCtrl = ctrlRef.get();
            if (pdfViewCtrl != null) {
                pdfViewCtrl.requestRendering();
                // A rendering request is always issued; the tool manager is notified only when
                // rendering has finished.
                if (msg.what == MSG_RENDERING_FINISHED && PDFViewCtrl.getToolManager2(pdfViewCtrl) != null) {
                    PDFViewCtrl.getToolManager2(pdfViewCtrl).onRenderingFinished();
                }
            }
        }
    }

    public static final class ThumbHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public ThumbHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl pdfViewCtrl = ctrlRef.get();
            if (pdfViewCtrl != null) {
                if (PDFViewCtrl.getThumbAsyncListeners(pdfViewCtrl) != null) {
                    Object obj = msg.obj;
                    // The payload is a Vector of page, pixel array, width and height, in that
                    // order; other payloads are ignored.
                    if (obj instanceof Vector) {
                        Vector v = (Vector) obj;
                        int pages = (int) v.elementAt(0);
                        int[] ints = (int[]) v.elementAt(1);
                        int w = (int) v.elementAt(2);
                        int h = (int) v.elementAt(3);

                        for (ThumbAsyncListener listener : PDFViewCtrl.getThumbAsyncListeners(pdfViewCtrl)) {
                            listener.onThumbReceived(pages, ints, w, h);
                        }
                    }
                }
            }
        }
    }

    public static final class RenderRequestHandler extends Handler {
        private final WeakReference<PDFViewCtrl> ctrlRef;

        public RenderRequestHandler(PDFViewCtrl ctrl) {
            ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
        }

        @Override
        public final void handleMessage(Message msg) {
            PDFViewCtrl pdfViewCtrl = ctrlRef.get();
            if (pdfViewCtrl != null) {
                pdfViewCtrl.requestRendering();
            }
        }
    }

    /**
     * @hide
     **/
    public static class LinkInfo {
        private LinkInfo() {
            mX1 = 0.0;
            mX2 = 0.0;
            mY1 = 0.0;
            mY2 = 0.0;
            mUrl = "";
        }

        public Rect getRect() {
            try {
                return new Rect(mX1, mY1, mX2, mY2);
            } catch (PDFNetException e) {
            }
            return null;
        }

        public String getURL() {
            return mUrl;
        }

        private double mX1;
        private double mX2;
        private double mY1;
        private double mY2;
        private String mUrl;
    }

    /**
     * get the annot type when the cursor is over the annot in its edge or inside the annot.
     *
     * @param x, the x value of the point in the device buffer coordinate system(DC system).
     * @param y, the y value of the point in the device buffer coordinate system(DC system).
     * @return The type instance of the specified annot.
     */
    public int getAnnotTypeUnder(double x, double y) {
        try {
            return GetAnnotTypeUnder(nativeHandle, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when the native query throws; callers get this fixed type instead of an
        // exception.
        return 28;
    }

    /**
     * Gets the annotation whose bounding rect contains the specified hit box.
     *
     * @param clientX The pressed x coordinate on the screen
     * @param clientY The pressed y coordinate on the screen
     * @return The annotation located in the specified hit box, if the annot exists;
     */
    public Annot getAnnotationAt(int clientX, int clientY) {
        // Uses a default hit box of 15 by 7 around the touch point.
        return getAnnotationAt(clientX, clientY, 15.0, 7.0);
    }

    /**
     * Gets a list of annotations whose bounding rectangle intersects with the specified hit box.
     *
     * @param left   the left edge of the rectangle to check
     * @param top    the top edge of the rectangle to check
     * @param right  the right edge of the rectangle to check
     * @param bottom the bottom edge of the rectangle to check
     * @return every annotation whose bounding rectangle is included in
     * (<i>left</i>, <i>top</i>, <i>right</i>, <i>bottom</i>)
     */
    public ArrayList<Annot> getAnnotationListAt(int left, int top, int right, int bottom) {
        ArrayList<Annot> annotList = new ArrayList<Annot>();
        try {
            long[] annotPtrs = GetAnnotationListAt(nativeHandle, left, top, right, bottom);
            for (long ptr : annotPtrs) {
                Annot annot = new Annot(ptr, this);
                annotList.add(annot);
            }
        } catch (Exception e) {
        }
        return annotList;
    }

    /**
     * Gets a <code>CurvePainter</code> for the annotation with the given handle on the given canvas.
     *
     * @param canvasId The id of the canvas.
     * @param handle   The pointer to the Annot.
     * @return a copy of the annotation's <code>CurvePainter</code>, or null if there is none.
     */
    public CurvePainter getAnnotationPainter(int canvasId, long handle) {
        CurvePainter curvePainter = null;
        // Held while the page object is read and copied, so the returned painter is a copy no
        // later render can change.
        annotationPainterLock.lock();
        try {
            PageObject pageObject = pageRenderer.getPageObject(canvasId, handle, 1);
            if (pageObject == null) {
                return null;
            }
            if (pageObject.curvePainter == null) {
                return null;
            }
            curvePainter = CurvePainter.create(pageObject.curvePainter);
        } finally {
            annotationPainterLock.unlock();
        }
        return curvePainter;
    }

    /**
     * Gets the annotation on a page.
     *
     * @param page_number The page number.
     * @return the annotation on a page
     */
    public ArrayList<Annot> getAnnotationsOnPage(int page_number) {
        ArrayList<Annot> annotList = new ArrayList<Annot>();
        try {
            for (long ptr : GetAnnotationsOnPage(nativeHandle, page_number)) {
                Annot annot = new Annot(ptr, this);
                annotList.add(annot);
            }
        } catch (Exception e) {
        }
        return annotList;
    }

    /**
     * This function returns the height of the entire canvas.
     *
     * @return the height of the entire canvas.
     */
    public double getCanvasHeight() {
        return GetCanvasHeight(nativeHandle);
    }

    /**
     * This function returns the width of the entire canvas.
     *
     * @return the width of the entire canvas.
     */
    public double getCanvasWidth() {
        return GetCanvasWidth(nativeHandle);
    }

    /**
     * Returns the background color that is used in the client for the background color style.
     *
     * @return background color
     */
    public int getClientBackgroundColor() {
        return bgColor;
    }

    /**
     * Gets the postprocessing mode.
     *
     * @return the mode to postprocess the colors.
     */
    public int getColorPostProcessMode() throws PDFNetException {
        return GetColorPostProcessMode(nativeHandle);
    }

    /**
     * Gets the size of the content view in screen space.
     *
     * @param out a 2-element array in which this method will return the
     *            horizontal and vertical content sizes.
     */
    public void getContentSize(int[] out) {
        int nMinX = 0, nMaxX = 0, nMinY = 0, nMaxY = 0;
        // The whole view canvas is queried so every laid-out page rect is included; corners may be
        // unordered, hence min/max on both.
        double[] arrPageRects = getPageRects(0, 0, tilingRegionWidth, canvasHeight2);
        if (arrPageRects.length > 0) {
            nMinX = (int) Math.min(arrPageRects[1], arrPageRects[3]);
            nMaxX = (int) Math.max(arrPageRects[1], arrPageRects[3]);
            nMinY = (int) Math.min(arrPageRects[2], arrPageRects[4]);
            nMaxY = (int) Math.max(arrPageRects[2], arrPageRects[4]);
            int nLen = arrPageRects.length;
            for (int i = 5; i < nLen; i = i + 5) {
                nMinX = (int) Math.min(arrPageRects[i + 1], Math.min(arrPageRects[i + 3], nMinX));
                nMaxX = (int) Math.max(arrPageRects[i + 1], Math.max(arrPageRects[i + 3], nMaxX));
                nMinY = (int) Math.min(arrPageRects[i + 2], Math.min(arrPageRects[i + 4], nMinY));
                nMaxY = (int) Math.max(arrPageRects[i + 2], Math.max(arrPageRects[i + 4], nMaxY));
            }
        }
        int spacing[] = GetPageSpacing(nativeHandle);
        // Adds the page spacing on both sides; entries 2 and 3 of the spacing array give the
        // horizontal and vertical spacing used here.
        out[0] = nMaxX - nMinX + (2 * spacing[2]);
        out[1] = nMaxY - nMinY + (2 * spacing[3]);
    }

    /**
     * Gets the id of the current canvas.
     *
     * @return the id of the current canvas.
     */
    public int getCurCanvasId() {
        return GetCurCanvasId(nativeHandle);
    }

    /**
     * Gets the current mouse position on the canvas space.
     *
     * @return the current mouse position on the canvas space
     */
    public PointF getCurrentMousePosition() {
        mDocLock.lock();
        // Copied under the document lock so callers never see a half-updated origin.
        PointF curMousePos = new PointF(mPageOrigin.x, mPageOrigin.y);
        mDocLock.unlock();
        return curMousePos;
    }

    /**
     * Gets the current visible page that is shown on the screen.
     * <p>
     * 1 based
     *
     * @return The page number of the current page, starting from 1;
     *         0 if no document is loaded.
     */
    public int getCurrentPage() {
        if (mDoc == null) {
            return 0;
        }
        // While sliding, the animator's page is authoritative because the native view has not
        // settled yet.
        if (hasEdgeEffects && FlingAnimator.isSliding(layoutHelper)) {
            return FlingAnimator.getCurrentPage(layoutHelper);
        }
        // The native current page is used when scrolling has stopped, nothing has been drawn yet,
        // or the mode is neither continuous nor facing; only in-flight scrolls in those modes fall
        // back to the area-based guess below.
        if (scroller.isFinished() || !drawnFlag || !(isContinuousPagePresentationMode(pagePresentationMode) || isFacingPagePresentationMode(pagePresentationMode))) {
            return GetCurrentPage(nativeHandle);
        }

        int left = getScrollX();
        int top = getScrollY();
        int right = left + canvasWidth;
        int bottom = top + canvasHeight;

        // Compute the visible area of each page and use the page number with the
        // largest area as the current page.
        int curPage = 0;
        double curMax = 0;
        double[] rects = getPageRects(left, top, right, bottom);

        if (rects == null || rects.length == 0) {
            return GetCurrentPage(nativeHandle);
        }

        // Page rects come as groups of five doubles: page number, x1, y1, x2, y2.
        int len = rects.length / 5;
        for (int i = 0; i < len; i++) {
            // Get the intersection between the view port rect and the page rect
            double x1 = rects[5 * i + 1];
            double y1 = rects[5 * i + 2];
            double x2 = rects[5 * i + 3];
            double y2 = rects[5 * i + 4];
            if (x1 < left)
                x1 = left;
            if (y1 < top)
                y1 = top;
            if (x2 > left + canvasWidth) {
                x2 = left + canvasWidth;
            }
            if (y2 > top + canvasHeight) {
                y2 = top + canvasHeight;
            }
            // Compute the visible area of the page
            double pct = (y2 - y1) * (x2 - x1);
            // Rect corners may come in either order, so the area sign is dropped; a page with no
            // visible overlap can still give a nonzero value here.
            if (pct < 0) {
                pct = -pct;
            }
            if (pct > curMax) {
                curMax = pct;
                curPage = (int) rects[5 * i];
            }
        }
        // Clamps a page number beyond the document's range back to the last page.
        if (curPage > getPageCount()) curPage = getPageCount();
        return curPage;
    }

    /**
     * Gets the device transform of the viewer.
     *
     * @return the device transform matrix.
     */
    public Matrix2D getDeviceTransform() {
        return Matrix2D.__Create(GetDeviceTransform(nativeHandle, -1));
    }

    /**
     * Getter for directional lock enabled variable. Returns whether scrolling
     * is restricted to one direction at a time.
     *
     * @return true if scrolling is directionally-locked, false otherwise
     */
    public boolean getDirectionalLockEnabled() {
        return directionalLockEnabled;
    }

    public int getDisplayCutoutBottom() {
        return mLastVisiblePage;
    }

    public int getDisplayCutoutTop() {
        return mFirstVisiblePage;
    }

    /**
     * Gets the current PDFDoc of the viewer.
     *
     * @return the current PDFDoc of the viewer.
     */
    public PDFDoc getDoc() {
        return mDoc;
    }

    /**
     * Returns external annotation manager
     *
     * @return external annotation manager
     * @throws PDFNetException PDFNet exception
     */
    public ExternalAnnotManager getExternalAnnotManager() throws PDFNetException, NullPointerException {
        // Throws rather than returning null so callers cannot silently act without a manager.
        if (externalAnnotManager == null) {
            throw new NullPointerException("ExternalAnnotManager is not set");
        }
        return externalAnnotManager;
    }

    /**
     * Gets the position of the horizontal scroll bar.
     *
     * @return the horizontal scroll bar offset
     */
    public int getHScrollPos() {
        if (isMaintainZoomEnabled()) {
            return getHScrollOffset();
        } else {
            return getScrollX();
        }
    }

    /**
     * Gets the Link at a specified screen point.
     *
     * @param x The x coordinate on the screen
     * @param y The y coordinate on the screen
     * @return the link at a specified screen point
     */
    public LinkInfo getLinkAt(int x, int y) throws PDFNetException {
        if (isValid()) {
            return GetLinkAt(nativeHandle, x, y);
        }
        return null;
    }

    /**
     * Returns whether long press is enabled.
     *
     * @return true if long press is enabled, false if disabled
     */
    public boolean getLongPressEnabled() {
        return longPressEnabled;
    }

    /**
     * Get the information of the next redo action.
     *
     * @return the information of the next redo action that the <b>redo()</b> method will do.
     */
    public String getNextRedoInfo() throws PDFNetException {
        // An external annotation manager, when set, owns the undo/redo history instead of the
        // native view.
        if (externalAnnotManager != null) {
            return externalAnnotManager.getNextRedoInfo();
        }
        return GetNextRedoInfo(nativeHandle);
    }

    /**
     * Get the information of the next undo action.
     *
     * @return the information of the next undo action that the <b>undo()</b> method will do.
     */
    public String getNextUndoInfo() throws PDFNetException {
        if (externalAnnotManager != null) {
            return externalAnnotManager.getNextUndoInfo();
        }
        return GetNextUndoInfo(nativeHandle);
    }

    /**
     * Gets the OCG context that is used for rendering on the viewer.<p>
     * 
     * @return the Context instance associated with the viewer's OCG context
     */
    public com.soldebex.pdf.ocg.Context getOCGContext() throws PDFNetException {
        return com.soldebex.pdf.ocg.Context.__Create(GetOCGContext(nativeHandle), this);
    }

    /**
     * @return The page box used for rendering.
     */
    public int getPageBox() throws PDFNetException {
        return GetPageBox(nativeHandle);
    }

    /**
     * Gets the current page count.
     *
     * @return the page count of the document loaded into the viewer
     */
    public int getPageCount() {
        return GetPagesCount(nativeHandle);
    }

    /**
     * Gets the page number when the user touches the screen from x, y coordinates.
     *
     * @param x The x coordinate on the screen
     * @param y The y coordinate on the screen
     * @return the page number when the user touches the screen from x, y coordinates
     */
    public int getPageNumberFromScreenPt(double x, double y) {
        return GetPageNumberFromScreenPt(nativeHandle, x, y);
    }

    /**
     * @return the presentation mode of the document
     * @see PagePresentationMode
     */
    public PagePresentationMode getPagePresentationMode() {
        // Vertical modes are kept only on the Java side, so they are returned from the field;
        // other modes come from the native view.
        if (pagePresentationMode != null &&
                (pagePresentationMode == PagePresentationMode.SINGLE_VERT ||
                        pagePresentationMode == PagePresentationMode.FACING_VERT ||
                        pagePresentationMode == PagePresentationMode.FACING_COVER_VERT)) {
            return pagePresentationMode;
        }

        return PagePresentationMode.valueOf(GetPagePresentationMode(nativeHandle));
    }

    /**
     * Gets the bounding rectangle of an annotation in page space.
     *
     * @param pageObj The annotation
     * @param page    The page number
     * @return bounds The rectangle in page space.
     */
    public Rect getPageRectForAnnot(Annot pageObj, int page) throws PDFNetException {
        Rect screenRect = getScreenRectForAnnot(pageObj, page);

        double[] coord = convScreenPtToPagePt(screenRect.getX1(), screenRect.getY1(), page);
        double x1 = coord[0];
        double y1 = coord[1];

        coord = convScreenPtToPagePt(screenRect.getX2(), screenRect.getY2(), page);
        double x2 = coord[0];
        double y2 = coord[1];

        // Screen-to-page conversion can flip axes, so the corners are reordered into a normalized
        // rect.
        double minX = (x1 < x2) ? x1 : x2;
        double maxX = (x1 > x2) ? x1 : x2;
        double minY = (y1 < y2) ? y1 : y2;
        double maxY = (y1 > y2) ? y1 : y2;

        return new Rect(minX, minY, maxX, maxY);
    }

    /**
     * @return the reference PageViewMode
     * @see PageViewMode
     * @hide
     */
    public PageViewMode getPageRefViewMode() {
        return PageViewMode.valueOf(GetPageRefViewMode(nativeHandle));
    }

    /**
     * Gets the rotation value.
     *
     * @return the page rotation.
     */
    public int getPageRotation() {
        return GetRotation(nativeHandle);
    }

    /**
     * Returns a copy of the canvas transform used while pages are sliding.
     *
     * @return matrix to compensate when page is sliding
     */
    public Matrix getPageSlidingCanvasTransform() {
        Matrix matrix = new Matrix();
        matrix.set(mInverseMatrix);
        return matrix;
    }

    /**
     * @return the PageViewMode
     * @see PageViewMode
     * @hide
     */
    public PageViewMode getPageViewMode() {
        return PageViewMode.valueOf(GetPageViewMode(nativeHandle));
    }

    /**
     * Returns the postprocessed color.
     *
     * @param c The color to be postprocessed.
     * @return the postprocessed <b>ColorPt</b> according to the value of Color Post Process Mode.
     */
    public ColorPt getPostProcessedColor(ColorPt c) {
        return new ColorPt(GetPostProcessedColor(nativeHandle, c.__GetHandle()));
    }

    /**
     * Get a preferred view mode.
     *
     * @return a preferred view mode
     */
    public PageViewMode getPreferredViewMode() {
        return pageViewMode;
    }

    /**
     * Returns whether progressive rendering is enabled.
     *
     * @return true if progressive rendering is enabled, false otherwise
     */
    public boolean getProgressiveRendering() {
        return isCachingEnabled;
    }

    /**
     * Returns whether quick scaling is enabled.
     *
     * @return true if quick scale is supported and enabled, false otherwise
     */
    @TargetApi(19)
    public boolean getQuickScaleEnabled() {
        return quickScaleEnabled;
    }

    /**
     * Gets whether a PDF, which the layout is from right to left, is displayed.
     *
     * @return true if right to left language is displayed.
     */
    public boolean getRightToLeftLanguage() {
        return isAnimationRunning;
    }

    /**
     * Gets the ScreenRect region within the specified pageNum.
     *
     * @param annot The annot.
     * @param pageNum    The page number.
     * @return The rectangle in device space.
     */
    public Rect getScreenRectForAnnot(Annot annot, int pageNum) throws PDFNetException {
        return new Rect(GetScreenRectForAnnot(nativeHandle, annot.handle, pageNum));
    }

    /**
     * Gets the scroll offset requested for the provided page as determined by a page view mode.
     * @param page the requested page
     * @return the scroll offset for the given page
     */
    public int getScrollOffsetForCanvasId(int page) {
        PagePresentationMode pagePresentationMode = getPagePresentationMode();
        boolean isVertical = isVerticalMode(pagePresentationMode);
        // right-to-left layout only applies to horizontal modes
        boolean isRTL = !isVertical && isAnimationRunning;

        int pageCount = getPageCount();
        if (isContinuousMode) {
            // pad the last page so that facing pairs come out even
            int lastPage = pageCount;
            // FACING_COVER puts page 1 alone, so an even page count leaves the last page unpaired;
            // FACING pairs from page 1, so an odd count does. Either way one slot is added.
            if ((pagePresentationMode == PagePresentationMode.FACING_COVER ||
                    pagePresentationMode == PagePresentationMode.FACING_COVER_VERT) &&
                    isEven(pageCount)) {
                lastPage = pageCount + 1;
            } else if ((pagePresentationMode == PagePresentationMode.FACING ||
                    pagePresentationMode == PagePresentationMode.FACING_VERT) &&
                    !isEven(pageCount)) {
                lastPage = pageCount + 1;
            }

            // Single modes advance one page per canvas, facing modes two.
            int step = (pagePresentationMode == PagePresentationMode.SINGLE ||
                    pagePresentationMode == PagePresentationMode.SINGLE_VERT) ?
                    1 : 2;
            if (!isFlingAllowed() && !isRenderingLocked) {
                int separation = (int) FlingAnimator.getPageSpacing(layoutHelper);
                long[] pageSizes = getAllCanvasPixelSizes();
                // Without canvas sizes no offsets can be built, so the first offset is reported.
                if (pageSizes == null || pageSizes.length == 0) {
                    return 0;
                }
                // Sized pageCount + 2 so that a padded last page in facing modes still has a slot.
                mThumbBuffer = new int[pageCount + 2];
                mThumbBuffer[0] = 0;

                // account for offset of first in pair
                int startPage = 1;
                if (pagePresentationMode == PagePresentationMode.FACING ||
                        pagePresentationMode == PagePresentationMode.FACING_VERT) {
                    startPage = 2;
                }

                // sizes are three entries apart; walk them backwards for right-to-left
                int pageIndex = 1, pageIndexStep = 3;
                if (isRTL) {
                    pageIndex = pageSizes.length - 2;
                    pageIndexStep = -3;
                }

                int startOffset = 0;
                // Each entry holds the running sum of canvas sizes plus separation, so entry i is
                // where the canvas after i starts: with sizes 800 and 820 and separation 10,
                // entries come out 810 and 1640.
                for (int i = startPage; i <= lastPage; i += step, pageIndex += pageIndexStep) {
                    startOffset += (int) pageSizes[pageIndex] + separation;
                    mThumbBuffer[i] = startOffset;
                }

                // Marks the offset table as built so later calls reuse it instead of re-reading
                // all canvas sizes.
                isRenderingLocked = true;
            }
            int[] offsets = mThumbBuffer;
            if (offsets != null && offsets.length != 0) {
                if (isRTL) {
                    int last = (pagePresentationMode == PagePresentationMode.FACING_COVER)
                            ? lastPage - 1 : lastPage;
                    // Right-to-left lookups count back from the last (padded) slot, so the first
                    // page gets the largest offset; the index is clamped into the buffer's bounds
                    // so out-of-range pages never throw.
                    return offsets[Math.min(offsets.length - 1, Math.max(0, last - page))];
                }
                // Left-to-right lookups use page minus step, so in SINGLE page 1 reads slot 0
                // (offset 0) and in facing modes page 2 reads slot 0 as well; the index is clamped
                // to the buffer's bounds.
                return offsets[Math.min(offsets.length - 1, Math.max(0, page - step))];
            }
            return 0;
        } else {
            int newPage = page;
            if (isRTL) {
                int base;
                if (getPagePresentationMode() == PagePresentationMode.FACING) {
                    if (!isEven(pageCount)) {
                        pageCount++;
                    }
                    base = 2;
                } else {
                    if (getPagePresentationMode() == PagePresentationMode.FACING_COVER && isEven(pageCount)) {
                        pageCount++;
                    }
                    base = 1;
                }
                // In right-to-left single-canvas modes the page order is mirrored before the
                // offset is computed: with 5 pages in FACING the count is padded to 6 and page 5
                // maps to 2 + (6 - 5) = 3.
                newPage = base + (pageCount - page);
            }

            if (pagePresentationMode == PagePresentationMode.SINGLE ||
                    pagePresentationMode == PagePresentationMode.SINGLE_VERT) {
                int stepSize = (isVertical ? canvasHeight : canvasWidth);
                int pagesBefore = newPage - 1;
                // Page n is preceded by n - 1 full canvases, each followed by one page spacing.
                float pagesOffset = stepSize * pagesBefore;
                return (int) (FlingAnimator.getPageSpacing(layoutHelper) * pagesBefore + pagesOffset);
            } else if (pagePresentationMode == PagePresentationMode.FACING ||
                    pagePresentationMode == PagePresentationMode.FACING_VERT) {
                int stepSize = (isVertical ? canvasHeight : canvasWidth);
                // FACING pairs are (1,2), (3,4), ...; page 4 gives 4 / 2 - 1 = 1 pair before it,
                // one canvas plus one spacing from the start.
                int pairsBefore = newPage / 2 - 1;
                return (int) (FlingAnimator.getPageSpacing(layoutHelper) * pairsBefore + stepSize * pairsBefore);
            } else if (pagePresentationMode == PagePresentationMode.FACING_COVER ||
                    pagePresentationMode == PagePresentationMode.FACING_COVER_VERT) {
                int stepSize = (isVertical ? canvasHeight : canvasWidth);
                // FACING_COVER shows page 1 alone and then (2,3), (4,5), ...; page 4 gives (4 + 1)
                // / 2 - 1 = 1 pair before it.
                int pairsBefore = (newPage + 1) / 2 - 1;
                return (int) (FlingAnimator.getPageSpacing(layoutHelper) * pairsBefore + stepSize * pairsBefore);
            } else {
                // Any other mode has no per-page scroll offset here.
                return 0;
            }
        }
    }

    /**
     * @hide
     */
    public int getScrollXOffsetInTools(int canvasId) {
        if (isContinuousMode) {
            if (FlingAnimator.isSliding(layoutHelper)) {
                int targetPage = FlingAnimator.getCurrentCanvasId(layoutHelper);
                if (targetPage == adjustPageForFacing(canvasId)) {
                    return FlingAnimator.getSlidingScrollX(layoutHelper);
                } else {
                    // Other canvases are placed relative to the sliding one, so their offset is
                    // the slide position less the target canvas's start offset.
                    return FlingAnimator.getSlidingScrollX(layoutHelper) -
                            getScrollOffsetForCanvasId(targetPage);
                }
            }
        }
        return 0;
    }

    /**
     * @hide
     */
    public int getScrollYOffsetInTools(int canvasId) {
        if (isContinuousMode) {
            if (FlingAnimator.isSliding(layoutHelper)) {
                int targetPage = FlingAnimator.getCurrentCanvasId(layoutHelper);
                int adjustedPage = adjustPageForFacing(canvasId);
                int yOffset = 0;
                if (adjustedPage == targetPage) {
                    yOffset = FlingAnimator.getSlidingScrollY(layoutHelper);
                } else if (adjustedPage < targetPage) {
                    double[] arr = mPageMatrices.get(adjustedPage);
                    if (arr != null) {
                        // A canvas before the target is shown scrolled to its bottom, never a
                        // negative offset when the canvas is shorter than the view.
                        yOffset = Math.max(0, getRectsPageNumber(arr) - canvasHeight);
                    }
                }

                if (adjustedPage != targetPage) {
                    // A stored per-canvas scroll position takes priority over the computed one;
                    // Integer.MIN_VALUE marks "not stored", so a real stored value of MIN_VALUE
                    // cannot be told apart from none.
                    int canvasScrollYAtPage = canvasScrollY.get(adjustedPage, Integer.MIN_VALUE);
                    if (canvasScrollYAtPage != Integer.MIN_VALUE) {
                        return canvasScrollYAtPage;
                    }
                }

                return yOffset;
            }
        }
        return 0;
    }

    /**
     * Gets the Selection which is currently a range.
     *
     * @param range USE_SELECTION_BEGIN_PAGE_NUMBER: Return the selection
     *              based on the selection range's begin page number.<br>
     *              USE_SELECTION_END_PAGE_NUMBER: Return the selection
     *              based on the selection range's end page number.
     * @return the Selection which is currently a range.
     * @see #getSelectionBeginPage()
     * @see #getSelectionEndPage()
     */
    public Selection getSelection(int range) {
        return new Selection(GetSelection(nativeHandle, range), this, (byte) 0);
    }

    /**
     * Returns the current selection's begin page number.
     *
     * @return the current selection's begin page number.
     * @see #getSelectionEndPage()
     * @see #getSelection(int)
     */
    public int getSelectionBeginPage() {
        return GetSelectionBeginPage(nativeHandle);
    }

    /**
     * Returns the current selection's end page number.
     *
     * @return the current selection's end page number.
     * @see #getSelectionBeginPage()
     * @see #getSelection(int)
     */
    public int getSelectionEndPage() {
        return GetSelectionEndPage(nativeHandle);
    }

    /**
     * @hide
     */
    public int getSlidingScrollX() {
        if (FlingAnimator.isSliding(layoutHelper)) {
            return FlingAnimator.getSlidingScrollX(layoutHelper);
        } else {
            return 0;
        }
    }

    /**
     * @hide
     */
    public int getSlidingScrollY() {
        if (FlingAnimator.isSliding(layoutHelper)) {
            return FlingAnimator.getSlidingScrollY(layoutHelper);
        } else {
            return 0;
        }
    }

    /**
     * Requests the thumbnail of the specified page number asynchronously.
     *
     * @param pageNum The page number of the requested thumbnail.
     */
    public void getThumbAsync(int pageNum) throws PDFNetException {
        if (isValid()) {
            GetThumbAsync(nativeHandle, pageNum, mLastRenderTime);
        }
    }

    /**
     * @return the toolManager which currently handles the event stream to be
     * passed to the appropriate tool.
     * @see ToolManager
     */
    public ToolManager getToolManager() {
        return toolManager;
    }

    /**
     * Gets the position of the vertical scroll bar.
     *
     * @return the vertical scroll bar offset
     */
    public int getVScrollPos() {
        if (isMaintainZoomEnabled()) {
            return getVScrollOffset();
        } else {
            return getScrollY();
        }
    }

    /**
     * Gets the view canvas height.
     *
     * @return the view canvas height
     */
    public int getViewCanvasHeight() {
        return canvasHeight2;
    }

    /**
     * Gets the view canvas width.
     *
     * @return the view canvas width
     */
    public int getViewCanvasWidth() {
        return tilingRegionWidth;
    }

    /**
     * Gets the visible pages of the work area.
     *
     * @return the visible pages of the work area
     */
    public int[] getVisiblePages() {
        return GetVisiblePages(nativeHandle);
    }

    /**
     * Gets the visible pages of the work area during a page transition.
     *
     * @return the visible pages of the work area during a page transition
     * @see #getVisiblePages()
     */
    public int[] getVisiblePagesInTransition() {
        if (FlingAnimator.isSliding(layoutHelper)) {

            // Outside continuous mode, when the canvas and tiling sizes differ, stored scroll
            // positions are used instead of the view's scroll.
            int x = canvasWidth != tilingRegionWidth && !isContinuousMode ?
                    mAutoScrollHandler : getScrollX();
            int y = canvasHeight != canvasHeight2 && !isContinuousMode ?
                    lastPageOffset : getScrollY();

            int curPage = (isVerticalMode(pagePresentationMode)) ?
                    getPageAtScrollOffset(y) : getPageAtScrollOffset(x);

            int lowerPage = FlingAnimator.getPreviousPage(layoutHelper, curPage);
            int upperPage = FlingAnimator.getNextPage(layoutHelper, curPage);

            ArrayList<Integer> arr = new ArrayList<Integer>();

            // Pages for the previous, current and next positions are merged in that order with
            // duplicates dropped, so canvases on either side of a slide are kept.
            for (int element : getPagesToRender(lowerPage)) {
                if (!arr.contains(element)) {
                    arr.add(element);
                }
            }

            for (int element : getPagesToRender(curPage)) {
                if (!arr.contains(element)) {
                    arr.add(element);
                }
            }

            for (int element : getPagesToRender(upperPage)) {
                if (!arr.contains(element)) {
                    arr.add(element);
                }
            }

            int[] pages = new int[arr.size()];
            int i = 0;
            for (Integer page : arr) {
                pages[i++] = page;
            }
            return pages;
        } else {
            return GetVisiblePages(nativeHandle);
        }
    }

    /**
     * Gets the zoom level for which the contents in the view control are
     * scaled. 1 equals 100% zoom-factor.
     *
     * @return the zoom value as a proportion
     */
    public double getZoom() {
        return GetZoom(nativeHandle);
    }

    /**
     * Returns whether zoom is enabled.
     *
     * @return true if zoom is enabled, false otherwise
     */
    public boolean getZoomEnabled() {
        return mAutoScroll;
    }

    /**
     * @param viewMode the <code>PageViewMode</code>.
     * @return zoom corresponding to the provided view mode.
     * @hide
     */
    public double getZoomForViewMode(PageViewMode viewMode) throws PDFNetException {
        if (viewMode == PageViewMode.FIT_PAGE ||
                viewMode == PageViewMode.FIT_WIDTH ||
                viewMode == PageViewMode.FIT_HEIGHT) {
            return GetRefZoom(nativeHandle, viewMode.getValue());
        } else {
            // Only fit modes have a reference zoom; any other mode is rejected.
            throw new PDFNetException("", 0L,
                    "PDFViewCtrl",
                    "getZoomForViewMode",
                    "viewMode must be one of PageViewMode.FIT_PAGE, " +
                            "PageViewMode.FIT_WIDTH, or PageViewMode.FIT_HEIGHT");
        }
    }

    /**
     * Move the view to the first page of the document.
     *
     * @return true if the first page is reached and there is no error, false otherwise
     * @see #gotoLastPage()
     * @see #gotoNextPage()
     */
    public boolean gotoFirstPage() {
        // The first argument selects the target: -2 first, -1 previous, 1 next, 2 last.
        return gotoPage(-2, 0, false);
    }

    /**
     * Move the view to the last page of the document.
     *
     * @return true if the last page is reached and there is no error, false otherwise
     * @see #gotoFirstPage()
     * @see #gotoNextPage()
     */
    public boolean gotoLastPage() {
        return gotoPage(2, 0, false);
    }

    /**
     * Move the view to the next page, relative to the current one, in the document
     *
     * @return true if the requested page is reached and there is no error, false otherwise
     * @see #gotoFirstPage()
     * @see #gotoLastPage()
     */
    public boolean gotoNextPage() {
        return gotoPage(1, 0, false);
    }

    /**
     * Move the view to the previous page, relative to the current one, in the document.
     *
     * @return true if the requested page is reached and there is no error, false otherwise
     * @see #gotoFirstPage()
     * @see #gotoLastPage()
     */
    public boolean gotoPreviousPage() {
        return gotoPage(-1, 0, false);
    }
}
