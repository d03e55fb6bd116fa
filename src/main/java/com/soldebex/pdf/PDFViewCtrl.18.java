package com.soldebex.pdf;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.OverScroller;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Drawing surface for a paged document, with scroll, fling and zoom state, and handlers that post
 * back to it.
 */
public class PDFViewCtrl extends ViewGroup {

	private static final String logTag;
	private static boolean sDebug;
	private static int sCanvasIdCounter;
	private MotionEvent pendingMotionEvent;
	private ExternalAnnotManager externalAnnotManager;
	private int viewWidth;
	private int viewHeight;
	private boolean hasCanvas;
	private final Lock renderLock = new ReentrantLock();
	private int mLastVisiblePage = 0;
	private int bufferPagesBefore = 3;
	private int bufferPagesAfter = 3;
	private int renderState = 0;
	private SparseArray<android.graphics.Rect> mPageRects = new SparseArray<android.graphics.Rect>();
	private Set<Long> hiddenAnnotIds = new HashSet<Long>();
	private int canvasWidth = 0;
	private int canvasHeight = 0;
	private int horizontalScrollOffset = 0;
	private int firstPageOffsetY = 0;
	private int verticalScrollOffset = 0;
	private final ErrorReportHandler canvasDelegate;
	private boolean isFlinging;
	private boolean isZoomAnimating;
	private boolean isScrolling;
	private boolean isLayoutPending;
	private int defaultPageColor;
	private boolean isInitialized;
	private boolean isDrawn;
	private List<Integer> cachedPageIds;
	private int bgColor;
	private int thumbnailPage;
	private int pageCacheSize;
	private Paint lineDebugPaint;
	private Paint emptyPaint;
	private Paint borderPaint;
	private Paint textPaint;
	private PageRenderer pageRenderer;
	private CanvasHelper canvasHelper;
	private OverScroller flingScroller;
	private OverScroller zoomScroller;
	private boolean abortDrawing;
	private AnimationHelper2 animationHelper;


	public static interface UniversalDocumentConversionListener {
		void onConversionEvent(ConversionState state, int pageNum);
	}

	public static enum PagePresentationMode {
		SINGLE(1),
		SINGLE_CONT(2),
		FACING(3),
		FACING_CONT(4),
		FACING_COVER(5),
		FACING_COVER_CONT(6),
		SINGLE_VERT(7),
		FACING_VERT(8),
		FACING_COVER_VERT(9),
		;

		public final int getValue() {
			return value;
		}

		public static PagePresentationMode valueOf(int value) {
			return modesByValue.get(value);
		}


		private PagePresentationMode(int value) {
			this.value = value;
		}

		/**
		 * Keyed by the numeric value, so valueOf(int) is a constant-time lookup. An unknown value
		 * returns null, not an exception.
		 */
		private static SparseArray<PagePresentationMode> modesByValue = new SparseArray<PagePresentationMode>(9);
		static {
			for (PagePresentationMode mode : PagePresentationMode.values()) {
				modesByValue.put(mode.value, mode);
			}
		}

		private final int value;
	}




	/**
	 * Holds the control only weakly, so a queued message does not keep a detached view alive. The
	 * other handlers below follow the same pattern.
	 */
	public final static class LongPressHandler extends Handler {

		private final WeakReference<PDFViewCtrl> ctrlRef;


		public LongPressHandler(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
		}

		@Override public final void handleMessage(Message msg) {
			PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl != null) {
				// The long press is delivered with the last recorded motion event, then drawing is
				// aborted.
				ctrl.onLongPress(getLastMotionEvent(ctrl));
				setAbortDrawing(ctrl, true);
			}
		}

	}


	public final static class ThumbHandlerPlaceholder extends Handler {

		private final WeakReference<PDFViewCtrl> ctrlRef;


		public ThumbHandlerPlaceholder(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
		}

		@Override public final void handleMessage(Message msg) {
			PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl != null) {
				if (getTextSearchListener(ctrl) != null) {
					// The progress fraction is scaled to a percent, so 0.42 gives 42. A negative
					// result is never passed on, so a negative fraction reports nothing.
					int progressVal = (int) (100 * getFindTextProgressValue(ctrl));
					if (progressVal >= 0)
						getTextSearchListener(ctrl).onTextSearchProgress(progressVal);
				}

				if (getTextSearchListeners(ctrl) != null) {
					// Every listener in the collection gets the same percentage. The fraction is
					// read again for each listener.
					Iterator iterator = getTextSearchListeners(ctrl).iterator();
					TextSearchListener listener = null;
					while (iterator.hasNext()) {
						listener = (TextSearchListener) iterator.next();
						int progressVal = (int) (100 * getFindTextProgressValue(ctrl));
						if (progressVal >= 0)
							listener.onTextSearchProgress(progressVal);
					}
				}
			}
		}

	}


	public final static class SingleTapHandler extends Handler {

		private final WeakReference<PDFViewCtrl> ctrlRef;


		public SingleTapHandler(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
		}

		@Override public final void handleMessage(Message msg) {
			PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl != null) {
				if (getToolManager2(ctrl) != null)
					getToolManager2(ctrl).onPostSingleTapConfirmed();
			}
		}

	}


	public final static class RenderingHandler extends Handler {

		private final WeakReference<PDFViewCtrl> ctrlRef;


		public RenderingHandler(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
		}

		@Override public final void handleMessage(Message msg) {
			PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl != null) {
				if (getRenderingListener(ctrl) != null) {
					// A message with what == 0 signals that rendering started. Any other value
					// signals that it finished.
					if (msg.what == 0) {
						getRenderingListener(ctrl).onRenderingStarted();
					} else {
						getRenderingListener(ctrl).onRenderingFinished();
					}
				}
			}
		}

	}


	public class RenderCallback {
		private static final int TILE_TYPE_FINAL_RENDER = 0;
		private static final int TILE_TYPE_PROGRESSIVE_RENDER = 1;
		private static final int TILE_TYPE_OFFSCREEN_RENDER = 2;
		private static final int TILE_TYPE_LOW_RES_PREVIEW = 3;

		private static final int ANNOT_OPERATION_NORMAL_ANNOT_BITMAP = 1;
		private static final int ANNOT_OPERATION_MULT_BLEND_ANNOT_BITMAP = 2;
		private static final int ANNOT_OPERATION_NORMAL_ANNOT_VECTOR = 3;
		private static final int ANNOT_OPERATION_MULT_BLEND_ANNOT_VECTOR = 4;
		private static final int ANNOT_OPERATION_RESIZE_ANNOT_BITMAP = 128;
		private static final int ANNOT_OPERATION_REMOVE_ANNOT_BITMAP = 129;
		private static final int ANNOT_OPERATION_CLEAR_ALL_ANNOT_BITMAPS = 130;
		private static final int ANNOT_OPERATION_ANNOT_RENDERS_COMPLETE = 131;
		private static final int ANNOT_OPERATION_REINDEX_ANNOT_BITMAP = 132;


	}


	public final static class RenderRequestHandler extends Handler {

		private final WeakReference<PDFViewCtrl> ctrlRef;


		public RenderRequestHandler(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
		}

		@Override public final void handleMessage(Message msg) {
			PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl != null) {
				ctrl.requestRendering();
			}
		}

	}


	public final static class PeriodicHandler extends Handler {

		private final WeakReference<PDFViewCtrl> ctrlRef;


		public PeriodicHandler(PDFViewCtrl ctrl) {
			ctrlRef = new WeakReference<PDFViewCtrl>(ctrl);
		}

		@Override public final void handleMessage(Message msg) {
			PDFViewCtrl ctrl = ctrlRef.get();
			if (ctrl != null) {
				// Renders one progressive pass, then schedules itself again after the progressive
				// delay. The loop ends only once the control has been garbage collected, because
				// nothing is posted then.
				renderProgressively(ctrl);
				sendEmptyMessageDelayed(0, getProgressiveDelay(ctrl));
			}
		}

	}


	public final class PageScroller {
		private boolean snappedToNearest;
		private int mAnchorPage;
		private float downX;
		private float downY;
		private float lastX;
		private float lastY;
		private PDFViewCtrl mOwner;
		private int mPendingPage;
		private boolean mPullingX;
		private boolean mPullingForward;
		private boolean mScrolling;
		private boolean mPageChanged;
		private int mPageCount;
		private int firstPage;
		private int lastPage;
		private int currentPage;
		private int fromCanvasId;
		private int currentCanvas;
		private boolean animating;
		private boolean interrupted;
		private int mPageOffsetX;
		private int mMaxPageBound;
		private float mEdgeThreshold;
		private boolean flingHandled;
		private int mScrollStartX;
		private int mScrollStartY;
		private int mCanvasId;
		private boolean dragging;
		private final int scrollDuration;
		private final float mMaxOverscroll;
		private boolean enabled;


		private PageScroller(float maxOverscroll, int scrollDuration) {
			mOwner = PDFViewCtrl.this;
			mPendingPage = -1;
			mPullingX = false;
			mPullingForward = false;
			mScrolling = false;
			mPageChanged = false;
			animating = false;
			interrupted = false;
			flingHandled = false;
			enabled = false;
			// The edge threshold is 10 units converted to page scale. Scroll targets are pulled
			// back by this amount when the current canvas is kept.
			mEdgeThreshold = PDFViewCtrl.toPageScale(PDFViewCtrl.this, 10.0F);
			mMaxOverscroll = maxOverscroll;
			this.scrollDuration = scrollDuration;
		}

		/**
		 * With zero or one page there is never a forward move. SINGLE modes allow a move while the
		 * base id is below the page count. FACING modes need more than two pages and an offset id
		 * below the count. Cover modes only need the offset id below the count. Any other mode
		 * answers false.
		 */
		private boolean canMoveForward(int baseCanvasId, int offsetCanvasId) {
			if (mPageCount <= 1) {
				return false;
			}
			PagePresentationMode presentationMode = mOwner.getPagePresentationMode();
			if (presentationMode == PagePresentationMode.SINGLE
					|| presentationMode == PagePresentationMode.SINGLE_VERT) {
				return baseCanvasId < mPageCount;
			}
			if (presentationMode == PagePresentationMode.FACING
					|| presentationMode == PagePresentationMode.FACING_VERT) {
				return mPageCount > 2 && offsetCanvasId < mPageCount;
			}
			if (presentationMode == PagePresentationMode.FACING_COVER
					|| presentationMode == PagePresentationMode.FACING_COVER_VERT) {
				return offsetCanvasId < mPageCount;
			}
			return false;
		}

		private boolean canMoveForward() {
			return canMoveForward(currentPage, currentCanvas);
		}

		/**
		 * Mirror of canMoveForward. SINGLE modes need a base id above 1. FACING modes need more
		 * than two pages and an offset id above 2. Cover modes need an offset id of at least 2.
		 */
		private boolean canMoveBackward(int baseCanvasId, int offsetCanvasId) {
			if (mPageCount <= 1) {
				return false;
			}
			PagePresentationMode presentationMode = mOwner.getPagePresentationMode();
			if (presentationMode == PagePresentationMode.SINGLE
					|| presentationMode == PagePresentationMode.SINGLE_VERT) {
				return baseCanvasId > 1;
			}
			if (presentationMode == PagePresentationMode.FACING
					|| presentationMode == PagePresentationMode.FACING_VERT) {
				return mPageCount > 2 && offsetCanvasId > 2;
			}
			if (presentationMode == PagePresentationMode.FACING_COVER
					|| presentationMode == PagePresentationMode.FACING_COVER_VERT) {
				return offsetCanvasId >= 2;
			}
			return false;
		}

		private boolean canMoveBackward() {
			return canMoveBackward(currentPage, currentCanvas);
		}

		public final void recordDownEvent(MotionEvent event) {
			downX = event.getX();
			downY = event.getY();
			lastX = event.getX();
			lastY = event.getY();
			// Every new touch-down resets the scroller, and the down and last positions start out
			// equal.
			reset();
		}

		// A fast fling turns the page; otherwise the view snaps to the nearest page.
		public final boolean onFling2(float velocityX, float velocityY) {
			// A fling is ignored while the scroller is disabled. It is also ignored once one has
			// already been handled, until that flag is cleared.
			if (!enabled || flingHandled) {
				return false;
			}
			releaseEdgeEffects(mOwner);
			if (PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner))) {
				// Velocity is compared against the overscroll limit passed to the constructor.
				// Slower flings fall through to snapping to the nearest page.
				if (Math.abs(velocityY) > mMaxOverscroll) {
					if (velocityY < 0.0f) {
						mPullingForward = true;
						if (canMoveForward()) {
							scrollToPage(mPendingPage = getPrevPageIndex(), -1);
							flingHandled = true;
							return true;
						}
					} else {
						mPullingForward = false;
						if (canMoveBackward()) {
							scrollToPage(mPendingPage = getNextPageIndex(), -1);
							flingHandled = true;
							return true;
						}
					}
				}
			} else if (Math.abs(velocityX) > mMaxOverscroll) {
				if (velocityX < 0.0f) {
					mPullingX = true;
					// While a relayout is pending, the horizontal direction is reversed, and a
					// leftward fling moves backward.
					if (!PDFViewCtrl.isPendingRelayout(mOwner)) {
						if (canMoveForward()) {
							scrollToPage(mPendingPage = getPrevPageIndex(), -1);
							flingHandled = true;
							return true;
						}
					} else {
						if (canMoveBackward()) {
							scrollToPage(mPendingPage = getNextPageIndex(), -1);
							flingHandled = true;
							return true;
						}
					}
				} else {
					mPullingX = false;
					if (!PDFViewCtrl.isPendingRelayout(mOwner)) {
						if (canMoveBackward()) {
							scrollToPage(mPendingPage = getNextPageIndex(), -1);
							flingHandled = true;
							return true;
						}
					} else {
						if (canMoveForward()) {
							scrollToPage(mPendingPage = getPrevPageIndex(), -1);
							flingHandled = true;
							return true;
						}
					}
				}
			}
			snappedToNearest = true;
			int sw = mOwner.getWidth();
			int sh = mOwner.getHeight();
			int sx = mOwner.getScrollX();
			int sy = mOwner.getScrollY();
			boolean isFacingVertical = PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner));
			if (isFacingVertical) {
				// If a scroll animation is still running, its current position is used instead of
				// the view's scroll position. This avoids snapping from a stale offset.
				sy = PDFViewCtrl.getFlingScrollerY(mOwner).computeScrollOffset() ? PDFViewCtrl.getFlingScrollerY(mOwner).getCurrY() : mOwner.getScrollY();
			} else {
				sx = PDFViewCtrl.getScrollerX(mOwner).computeScrollOffset() ? PDFViewCtrl.getScrollerX(mOwner).getCurrX() : mOwner.getScrollX();
			}
			int n = currentCanvas;
			int offsetX;
			int offsetY;
			if (isFacingVertical) {
				offsetY = sy - mOwner.getScrollOffsetForCanvasId(n);
				offsetX = 0;
			} else {
				offsetX = sx - mOwner.getScrollOffsetForCanvasId(n);
				offsetY = 0;
			}
			PagePresentationMode presentationMode = mOwner.getPagePresentationMode();
			// Only FACING and FACING_VERT step two canvases here. Cover modes step one.
			int stride;
			if (presentationMode != PagePresentationMode.FACING
					&& presentationMode != PagePresentationMode.FACING_VERT) {
				stride = 1;
			} else {
				stride = 2;
			}
			boolean canBack;
			boolean canForward;
			if (isFacingVertical) {
				canBack = currentCanvas > stride;
				canForward = currentCanvas < mPageCount;
			} else {
				canBack = !PDFViewCtrl.isPendingRelayout(mOwner) ? currentCanvas > stride : currentCanvas < lastPage;
				canForward = !PDFViewCtrl.isPendingRelayout(mOwner) ? currentCanvas < mPageCount : currentCanvas > stride;
			}
			if (isFacingVertical) {
				// The page changes only when the offset from the current canvas exceeds half the
				// view height. For example, a view 1000 high needs more than 500.
				if (offsetY < 0 && canBack && Math.abs(offsetY) > sh / 2) {
					n = getPageBeforeOffset(n);
				} else if (offsetY > 0 && canForward
						&& (PDFViewCtrl.isDrawingRequested(mOwner) ? mOwner.getScrollY() - PDFViewCtrl.getFlinger(mOwner).mScrollStartY
								: offsetY) > sh / 2) {
					n = getPageAfterOffset(n);
				}
			} else {
				// Same half-width rule horizontally. Before and after are swapped while a relayout
				// is pending.
				if (offsetX < 0 && canBack && Math.abs(offsetX) > sw / 2) {
					n = !PDFViewCtrl.isPendingRelayout(mOwner) ? getPageBeforeOffset(n) : getPageAfterOffset(n);
				} else if (offsetX > 0 && canForward
						&& (PDFViewCtrl.isDrawingRequested(mOwner) ? mOwner.getScrollX() - PDFViewCtrl.getFlinger(mOwner).mScrollStartX
								: offsetX) > sw / 2) {
					n = !PDFViewCtrl.isPendingRelayout(mOwner) ? getPageAfterOffset(n) : getPageBeforeOffset(n);
				}
			}
			scrollToPage(n, -1);
			flingHandled = true;
			return true;
		}

		/**
		 * Returns the smallest page number that shares the canvas with the given page. If there is
		 * no data or an exception occurs, the given page comes back unchanged.
		 */
		private int findLeftmostPage(int pageNumber) {
			try {
				double[] rects = PDFViewCtrl.getCanvasPageRects(mOwner, pageNumber);
				if (rects != null) {
					// Each page takes five doubles, and the first one is the page number. Integer
					// division drops any trailing partial group.
					int totalRects = rects.length / 5;
					for (int i = 0; i < totalRects; ++i) {
						int pageNum = (int) rects[i * 5];
						if (pageNum >= pageNumber)
							continue;
						pageNumber = pageNum;
					}
				}
			}
			catch (Exception e) {
				// ignored: the given page is returned
			}
			return pageNumber;
		}

		/**
		 * Returns the largest page number on the same canvas, using the same fallbacks.
		 */
		private int findRightmostPage(int pageNumber) {
			try {
				double[] rects = PDFViewCtrl.getCanvasPageRects(mOwner, pageNumber);
				if (rects != null) {
					int totalRects = rects.length / 5;
					for (int i = 0; i < totalRects; ++i) {
						int pageNum = (int) rects[i * 5];
						if (pageNum <= pageNumber)
							continue;
						pageNumber = pageNum;
					}
				}
			}
			catch (Exception e) {
				// ignored: the given page is returned
			}
			return pageNumber;
		}

		private void scrollToPage(int anchorPage, int requestedDuration) {
			mScrolling = true;
			int oldCanvasId = mOwner.getCurCanvasId();
			if (PDFViewCtrl.isDrawingRequested(mOwner) && oldCanvasId != anchorPage) {
				PDFViewCtrl.getPageRotations(mOwner).put(oldCanvasId, getFirstVisiblePageInternal(mOwner));
				PDFViewCtrl.getPageColors(mOwner).put(oldCanvasId, getLastVisiblePageInternal(mOwner));
			}
			// The pending page is clamped to 1..lastPage and the anchor to 1..mPageCount. With 10
			// pages, an anchor of 0 becomes 1 and an anchor of 12 becomes 10.
			mPendingPage = Math.max(1, Math.min(anchorPage, lastPage));
			anchorPage = Math.max(1, Math.min(anchorPage, mPageCount));
			mAnchorPage = anchorPage;
			if (mPendingPage == mCanvasId) {
				mAnchorPage = firstPage;
			}
			int sx = mOwner.getScrollX();
			int sy = mOwner.getScrollY();
			if (PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner))) {
				sy = PDFViewCtrl.getFlingScrollerY(mOwner).computeScrollOffset() ? PDFViewCtrl.getFlingScrollerY(mOwner).getCurrY() : mOwner.getScrollY();
				mMaxPageBound = mOwner.getScrollOffsetForCanvasId(mPendingPage);
			} else {
				sx = PDFViewCtrl.getScrollerX(mOwner).computeScrollOffset() ? PDFViewCtrl.getScrollerX(mOwner).getCurrX() : mOwner.getScrollX();
				mPageOffsetX = mOwner.getScrollOffsetForCanvasId(mPendingPage);
			}
			// While an animation is already running, fromCanvasId keeps the canvas where the chain
			// of scrolls began.
			if (!animating) {
				fromCanvasId = oldCanvasId;
			}
			if (PDFViewCtrl.isDrawingRequested(mOwner)) {
				// When the target is the current canvas, the stop point may shift toward the
				// neighbour. This happens when the view is closer to the canvas one stride away.
				// The neighbour offset minus the preload and edge threshold becomes the new bound.
				if (currentCanvas == mPendingPage) {
					PagePresentationMode presentationMode = mOwner.getPagePresentationMode();
					int stride;
					if (presentationMode != PagePresentationMode.FACING
							&& presentationMode != PagePresentationMode.FACING_COVER
							&& presentationMode != PagePresentationMode.FACING_VERT
							&& presentationMode != PagePresentationMode.FACING_COVER_VERT) {
						stride = 1;
					} else {
						stride = 2;
					}
					if (PDFViewCtrl.isFacingMode(mOwner, presentationMode)) {
						int toAlign = currentCanvas + stride;
						int toOffset = mOwner.getScrollOffsetForCanvasId(toAlign);
						if (Math.abs(sy - mOwner.getScrollOffsetForCanvasId(currentCanvas)) > Math
								.abs(PDFViewCtrl.getPreloadBefore(mOwner) + sy - toOffset)) {
							mMaxPageBound = toOffset - PDFViewCtrl.getPreloadBefore(mOwner)
									- (int) PDFViewCtrl.getFlinger(mOwner).mEdgeThreshold;
						}
					} else {
						// The neighbour is taken one stride back while a relayout is pending, and
						// one stride forward otherwise.
						int toAlign = currentCanvas + (PDFViewCtrl.isPendingRelayout(mOwner) ? -stride : stride);
						int toOffset = mOwner.getScrollOffsetForCanvasId(toAlign);
						if (Math.abs(sx - mOwner.getScrollOffsetForCanvasId(currentCanvas)) > Math
								.abs(PDFViewCtrl.getPreloadAfter(mOwner) + sx - toOffset)) {
							mPageOffsetX = toOffset - PDFViewCtrl.getPreloadAfter(mOwner)
									- (int) PDFViewCtrl.getFlinger(mOwner).mEdgeThreshold;
						}
					}
				} else if (PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner))) {
					if (currentCanvas > mPendingPage) {
						mMaxPageBound = mOwner.getScrollOffsetForCanvasId(currentCanvas) - PDFViewCtrl.getPreloadBefore(mOwner)
								- (int) PDFViewCtrl.getFlinger(mOwner).mEdgeThreshold;
					}
				} else if (currentCanvas > mPendingPage && !PDFViewCtrl.isPendingRelayout(mOwner)
						|| currentCanvas < mPendingPage && PDFViewCtrl.isPendingRelayout(mOwner)) {
					mPageOffsetX = mOwner.getScrollOffsetForCanvasId(currentCanvas) - PDFViewCtrl.getPreloadAfter(mOwner)
							- (int) PDFViewCtrl.getFlinger(mOwner).mEdgeThreshold;
				}
			}
			if (PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner))) {
				int yOffsetDistance = mMaxPageBound - sy;
				// A negative requested duration means the duration is derived from the distance.
				// It scales with the view height and is capped at 1000 ms. For example, 540 px in
				// a 1080 px view with scrollDuration 400 gives 200 ms.
				int duration = requestedDuration < 0 ? Math.min(1000, (int) ((float) Math.abs(yOffsetDistance) / mOwner.getHeight() * scrollDuration)) : requestedDuration;
				PDFViewCtrl.getFlingScrollerY(mOwner).startScroll(0, sy, 0, yOffsetDistance, duration);
			} else {
				int xOffsetDistance = mPageOffsetX - sx;
				// Same derivation horizontally, using the view width.
				int duration = requestedDuration < 0 ? Math.min(1000, (int) ((float) Math.abs(xOffsetDistance) / mOwner.getWidth() * scrollDuration)) : requestedDuration;
				PDFViewCtrl.getScrollerX(mOwner).startScroll(sx, 0, xOffsetDistance, 0, duration);
			}
			animating = true;
			// Page info is cached for the target and its reachable neighbours. If the current
			// canvas differs, its neighbours are cached too, so both ends of the animation are
			// ready.
			cachePageInfo(mPendingPage);
			if (canMoveBackward(mPendingPage, mPendingPage)) {
				cachePageInfo(getPageBeforeOffset(mPendingPage));
			}
			if (canMoveForward(mPendingPage, mPendingPage)) {
				cachePageInfo(getPageAfterOffset(mPendingPage));
			}
			if (currentCanvas != mPendingPage) {
				cachePageInfo(mPendingPage);
				if (canMoveBackward(currentCanvas, currentCanvas)) {
					cachePageInfo(getPageBeforeOffset(currentCanvas));
				}
				if (canMoveForward(currentCanvas, currentCanvas)) {
					cachePageInfo(getPageAfterOffset(currentCanvas));
				}
			}
			// Invalidating the view makes it draw the scroller's next frame.
			mOwner.invalidate();
		}

	}

	public static enum PageViewMode {
		FIT_PAGE(0),
		FIT_WIDTH(1),
		FIT_HEIGHT(2),
		ZOOM(3),
		NOT_DEFINED(-1);

		private final int value;
		/**
		 * Keyed by value, including -1 for NOT_DEFINED. valueOf returns null for any other unknown
		 * number.
		 */
		private static SparseArray<PageViewMode> modeMap = new SparseArray<PageViewMode>(5);

		PageViewMode(int value) {
			this.value = value;
		}

		public final int getValue() {
			return value;
		}

		public static PageViewMode valueOf(int value) {
			return modeMap.get(value);
		}

		static {
			for (final PageViewMode mode : PageViewMode.values())
				modeMap.put(mode.value, mode);
		}
	}

	public static enum ZoomLimitMode {
		ABSOLUTE(1), RELATIVE(2), NONE(3);
		private final int value;

		ZoomLimitMode(int value) {
			this.value = value;
		}

		public final int getValue() {
			return value;
		}
	}

}
