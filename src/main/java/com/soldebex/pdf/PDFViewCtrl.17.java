package com.soldebex.pdf;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.OverScroller;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * View for viewing PDF files.
 */
public class PDFViewCtrl extends ViewGroup   {

	private static final String logTag;
	private static boolean debugEnabled;
	private static int sInstanceCount;
	private ExternalAnnotManager mExternalAnnotManager;
	private int mLayoutWidth;
	private int mLayoutHeight;
	private boolean mLayoutDirty;
	private final Lock mRenderLock = new ReentrantLock();
	private PointF mTouchPoint = new PointF(0.0F, 0.0F);
	private final Lock mStateLock = new ReentrantLock();
	private int mScrollPosX = 0;
	private int mScrollPosY = 0;
	private int mTileColumns = 3;
	private int mTileRows = 3;
	private int mCurrentRotation = 0;
	private SparseArray<android.graphics.Rect> mPageRects = new SparseArray<>();
	private Set<Long> mObjectIds = new HashSet<>();
	private int mPageLeft = 0;
	private int mPageTop = 0;
	private int mPageRight = 0;
	private int mPageBottom = 0;
	private int mCanvasLeft = 0;
	private int mCanvasTop = 0;
	private int mCanvasRight = 0;
	private int mCanvasBottom = 0;
	private int mCanvasMargin = 0;
	private final ViewState mViewState;
	private boolean mSuspended;
	private boolean mAttached;
	private boolean mRenderPending;
	private boolean mZoomEnabled;
	private boolean mScrollEnabled;
	private boolean mTouchDown;
	private int mLastTouchX;
	private int mLastTouchY;
	private boolean mLayoutChanged;
	private int mPageSpacing;
	private List<Integer> mVisiblePages;
	private int mAnchorX;
	private int mAnchorY;
	private int mZoomLevel;
	private Paint mPagePaint;
	private Paint mBorderPaint;
	private Paint mShadowPaint;
	private Paint mBackgroundPaint;
	private Paint mHighlightPaint;
	private Paint mSelectionPaint;
	private Paint mTextPaint;
	private Paint mDebugPaint;
	protected PDFDoc mDoc;
	private com.soldebex.pdf.ViewHelper mViewHelper;
	private OverScroller mOverScroller;
	private OverScroller mHorizontalScroller;
	private OverScroller mVerticalScroller;
	private com.soldebex.pdf.ViewCallback mViewCallback;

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
		 * Maps each mode's integer value back to its constant; valueOf(int) returns null for any
		 * number not listed here.
		 */
		private static SparseArray<PagePresentationMode> sValueMap = new SparseArray<>(9);
		private final int mValue;

		static {
			PagePresentationMode[] modes = values();
			for (PagePresentationMode mode : modes) {
				sValueMap.put(mode.mValue, mode);
			}
		}

		PagePresentationMode(int value) {
			mValue = value;
		}

		public final int getValue() {
			return mValue;
		}

		public static PagePresentationMode valueOf(int value) {
			return sValueMap.get(value);
		}
	}

	/**
	 * Each run schedules the next one with a fresh delay; the loop stops once the view has been
	 * garbage collected because the weak reference then returns null.
	 */
	public static final class RepeatingHandler extends Handler {
		private final WeakReference<PDFViewCtrl> mOwnerRef;

		public RepeatingHandler(PDFViewCtrl ctrl) {
			mOwnerRef = new WeakReference<>(ctrl);
		}

		@Override
		public final void handleMessage(Message message) {
			PDFViewCtrl ctrl = mOwnerRef.get();
			if (ctrl != null) {
				PDFViewCtrl.runScheduledTask(ctrl);
				// reschedule itself
				sendEmptyMessageDelayed(0, PDFViewCtrl.getScheduleDelay(ctrl));
			}
		}
	}

	/**
	 * Holds the view weakly so a pending long-press message does not keep a detached view alive;
	 * the long-pressed flag is set after the callback runs.
	 */
	public static final class LongPressHandler extends Handler {
		private final WeakReference<PDFViewCtrl> mOwnerRef;

		public LongPressHandler(PDFViewCtrl ctrl) {
			mOwnerRef = new WeakReference<>(ctrl);
		}

		@Override
		public final void handleMessage(Message message) {
			PDFViewCtrl ctrl = mOwnerRef.get();
			if (ctrl != null) {
				ctrl.onLongPress(PDFViewCtrl.getLongPressEvent(ctrl));
				PDFViewCtrl.setLongPressed(ctrl, true);
			}
		}
	}

	public static final class RenderHandler extends Handler {
		private final WeakReference<PDFViewCtrl> mOwnerRef;

		public RenderHandler(PDFViewCtrl ctrl) {
			mOwnerRef = new WeakReference<>(ctrl);
		}

		@Override
		public final void handleMessage(Message message) {
			PDFViewCtrl ctrl = mOwnerRef.get();
			if (ctrl != null) {
				ctrl.requestRendering();
			}
		}
	}

	public static final class CustomEventHandler extends Handler {
		private final WeakReference<PDFViewCtrl> mOwnerRef;

		public CustomEventHandler(PDFViewCtrl ctrl) {
			mOwnerRef = new WeakReference<>(ctrl);
		}

		@Override
		public final void handleMessage(Message message) {
			PDFViewCtrl ctrl = mOwnerRef.get();
			// The tool manager is looked up twice, so it must stay non-null between the check and
			// the call.
			if (ctrl != null && PDFViewCtrl.getToolManager(ctrl) != null) {
				PDFViewCtrl.getToolManager(ctrl).onCustomEvent(PDFViewCtrl.getCustomEventObject(ctrl));
			}
		}
	}

	public interface PageSlidingListener {
		void onScrollOffsetChanged(int p0, int p1);
	}

    public final class PageScroller {
		// Scrolling - Paging ---------

        private boolean mScrolledBeyondEdge;
        private boolean handled;
        private int mScrollStartX;
        private int mScrollStartY;
        private int mScrollMin;
        private int mScrollMax;
        private int mPageOffsetX;
        private int fromCanvasId;
        private int mMaxPageBound;
        private float downX;
        private float downY;
        private float lastX;
        private float lastY;
        private int currentPage;
        private int currentCanvas;
        private int mPageCount;
        private int lastPage;
        private int mAnchorPage;
        private int mLastPage;
        private int mScrollDelta;
        private int firstPage;
        private int mCanvasId;
        private PDFViewCtrl mOwner = PDFViewCtrl.this;
        private int mPendingPage = -1;
        private boolean mPullingX = false;
        private boolean mPullingForward = false;
        private boolean mScrolling = false;
        private boolean mPageChanged = false;
        private boolean animating = false;
        private boolean interrupted = false;
        private boolean mMessagePosted = false;
        private boolean flingHandled = false;
        private boolean enabled = false;
        /**
         * Edge threshold of 10 converted to page scale when the scroller is created; it is later
         * subtracted from the remaining distance so a forward scroll stops that far short of the
         * end.
         */
        private float mEdgeThreshold = PDFViewCtrl.toPageScale(PDFViewCtrl.this, 10.0F);
        private final float mMaxOverscroll;
        private boolean mHorizontalLayout;
        private boolean mEdgeFlagX;
        private boolean mEdgeFlagY;
        private boolean dragging;

        public static int getStartPage(PageScroller scroller) {
            return scroller.currentPage;
        }

        public static boolean isInterrupted(PageScroller scroller) {
            return scroller.interrupted;
        }

        public static int getScrollMax(PageScroller scroller) {
            return scroller.mScrollMax;
        }

        public static int getPageOffset(PageScroller scroller) {
            return scroller.mPageOffsetX;
        }

        public static int getScrollMin(PageScroller scroller) {
            return scroller.mScrollMin;
        }

        public static int getMinPageBound(PageScroller scroller) {
            return scroller.fromCanvasId;
        }

        public static int getMaxPageBound(PageScroller scroller) {
            return scroller.mMaxPageBound;
        }

        public static boolean isScrollActive(PageScroller scroller) {
            return scroller.mScrolling;
        }

        public static int getPageAfter(PageScroller scroller, int page) {
            return scroller.getPageAfterOffset(page);
        }

        public static void requestScrollToPage(PageScroller scroller, int pageNum, int targetPosition) {
            scroller.scrollToPage(pageNum, targetPosition);
        }

        public static int setMaxPageBound(PageScroller scroller, int value) {
            scroller.mMaxPageBound = value;
            return value;
        }

        public static int setScrollStartX(PageScroller scroller, int value) {
            scroller.mScrollStartX = value;
            return value;
        }

        public static int setScrollStartY(PageScroller scroller, int value) {
            scroller.mScrollStartY = value;
            return value;
        }

        public static boolean isHorizontalLayout(PageScroller scroller) {
            return scroller.mHorizontalLayout;
        }

        public static boolean hasEdgeFlagX(PageScroller scroller) {
            return scroller.mEdgeFlagX;
        }

        public static boolean hasEdgeFlagY(PageScroller scroller) {
            return scroller.mEdgeFlagY;
        }

        /**
         * The passed value is ignored; the pending page is always reset to -1, meaning none. The
         * two clear helpers below likewise always store and return false.
         */
        public static int clearPendingPage(PageScroller scroller, int value) {
            scroller.mPendingPage = -1;
            return -1;
        }

        public static boolean checkMoveBackward(PageScroller scroller, int currentPage, int pageNum) {
            return scroller.canMoveBackward(currentPage, pageNum);
        }

        public static boolean checkMoveForward(PageScroller scroller, int currentPage, int pageNum) {
            return scroller.canMoveForward(currentPage, pageNum);
        }

        public static boolean isAnimating(PageScroller scroller) {
            return scroller.animating;
        }

        public static boolean clearMessagePosted(PageScroller scroller, boolean value) {
            scroller.mMessagePosted = false;
            return false;
        }

        private int getPageAfterOffset(int currentPage) {
            PagePresentationMode mode = getPagePresentationMode();
            int nextPage = currentPage;
            int pageCount = getPageCount();
            // At or beyond pageCount the page is returned unchanged, and modes not listed here,
            // such as the continuous ones, never advance.
            if (mode == PagePresentationMode.SINGLE || mode == PagePresentationMode.SINGLE_VERT) {
                if (nextPage < pageCount) {
                    nextPage += 1;
                }
            } else if (mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_VERT) {
                if (nextPage < pageCount) {
                    // Facing modes step a whole spread of two pages; near the end the result is
                    // pageCount or pageCount + 1 depending on checkAnimationState, the same end
                    // value reset() puts in lastPage.
                    if (nextPage + 2 <= pageCount) {
                        nextPage += 2;
                    } else {
                        nextPage = PDFViewCtrl.checkAnimationState(mOwner, mPageCount) ? pageCount : pageCount + 1;
                    }
                }
            } else if (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) {
                if (nextPage < pageCount) {
                    if (nextPage + 2 <= pageCount) {
                        nextPage += 2;
                    } else {
                        // Facing-cover swaps the two end values used by plain facing, since the
                        // cover page shifts which page ends the last spread.
                        nextPage = PDFViewCtrl.checkAnimationState(mOwner, mPageCount) ? pageCount + 1 : pageCount;
                    }
                }
            }

            return nextPage;
        }

        public static boolean setPageChanged(PageScroller scroller, boolean value) {
            scroller.mPageChanged = value;
            return value;
        }

        public static boolean clearScrolling(PageScroller scroller, boolean value) {
            scroller.mScrolling = false;
            return false;
        }

        public static boolean clearInterrupted(PageScroller scroller, boolean value) {
            scroller.interrupted = false;
            return false;
        }

        private int getPageBeforeOffset(int currentPage) {
            PagePresentationMode mode = getPagePresentationMode();
            int prevPage = currentPage;
            if (mode == PagePresentationMode.SINGLE || mode == PagePresentationMode.SINGLE_VERT) {
                if (prevPage > 1) {
                    prevPage -= 1;
                }
            } else if (mode == PagePresentationMode.FACING || mode == PagePresentationMode.FACING_VERT) {
                // Plain facing only steps back from page 4 and up, cover facing from page 3 and
                // up, so the first spread stays put; for example 5 goes to 3 in both modes while 3
                // stays 3 in plain facing.
                if (prevPage > 3) {
                    prevPage -= 2;
                }
            } else if (mode == PagePresentationMode.FACING_COVER || mode == PagePresentationMode.FACING_COVER_VERT) {
                if (prevPage > 2) {
                    prevPage -= 2;
                }
            }

            // Only a negative result falls back to the input, and none of the branches above can
            // produce one from a non-negative input.
            if (prevPage >= 0) {
                return prevPage;
            } else {
                return currentPage;
            }
        }

        private void cachePageInfo(int canvasId) {
            if (mDoc == null) {
                return;
            }

            final int pageNum = canvasId;
            // Only page numbers from 1 to lastPage are cached; 0, negative and past-end ids are
            // ignored, and an existing cache entry for the page is never replaced.
            if (pageNum > 0 && pageNum <= lastPage) {
                // cache info if we haven't already
                if (PDFViewCtrl.getCachedMatrices(mOwner).get(pageNum) == null) {
                    try {
                        double[] info = PDFViewCtrl.getCanvasPageRects(mOwner, pageNum);
                        if (info != null) {
                            // only cache if all rects are from the same page
                            final int rectCount = info.length / 5;
                            boolean samePage = true;
                            for (int i = 0; i < rectCount; i++) {
                                final int rectPageNum = (int) info[i * 5];
                                final PagePresentationMode pageMode = getPagePresentationMode();
                                if (pageMode == PagePresentationMode.SINGLE || pageMode == PagePresentationMode.SINGLE_VERT) {
                                    if (rectPageNum != pageNum) {
                                        samePage = false;
                                    }
                                } else if (pageMode == PagePresentationMode.FACING || pageMode == PagePresentationMode.FACING_VERT) {
                                    // In facing modes a spread may hold pageNum and pageNum - 1,
                                    // so for pageNum 6 rects from pages 5 and 6 pass and any other
                                    // page blocks caching.
                                    if (rectPageNum > pageNum || rectPageNum < (pageNum - 1)) {
                                        samePage = false;
                                    }
                                } else if (pageMode == PagePresentationMode.FACING_COVER || pageMode == PagePresentationMode.FACING_COVER_VERT) {
                                    if (rectPageNum > pageNum || rectPageNum < (pageNum - 1)) {
                                        samePage = false;
                                    }
                                }
                            }
                            // A mixed result is dropped rather than stored, so a later call for
                            // the same page asks for the rects again.
                            if (samePage) {
                                PDFViewCtrl.getCachedMatrices(mOwner).put(pageNum, info);
                            }
                        }
                    } catch (Exception e) {
                        // ignore error getting info
                    }
                }
            }
        }

        /**
         * Takes a fresh snapshot of page, count and layout at the start of a gesture; fields tied
         * to an ongoing scroll are kept when mScrolling is already set.
         */
        public final PageScroller reset() {
            int cachePage = getCurrentPage();
            currentPage = cachePage;
            int tilePage = cachePage;
            mAnchorPage = tilePage;
            mLastPage = tilePage;
            mPendingPage = -1;
            mPageCount = getPageCount();
            // While a scroll is in progress the starting canvas and first page must stay as they
            // were, or the edge distance checked later would be measured from a moving origin.
            if (!mScrolling) {
                mScrolledBeyondEdge = false;
                mCanvasId = getCurCanvasId();
                firstPage = getCurrentPage();
            }
            lastPage = mPageCount;
            PagePresentationMode pageMode = getPagePresentationMode();
            if (pageMode == PagePresentationMode.FACING || pageMode == PagePresentationMode.FACING_VERT) {
                // lastPage may exceed the page count by one in facing modes so that cachePageInfo
                // still accepts the final spread's id.
                lastPage = PDFViewCtrl.checkAnimationState(mOwner, mPageCount) ? mPageCount : mPageCount + 1;
            } else if (pageMode == PagePresentationMode.FACING_COVER || pageMode == PagePresentationMode.FACING_COVER_VERT) {
                lastPage = PDFViewCtrl.checkAnimationState(mOwner, mPageCount) ? mPageCount + 1 : mPageCount;
            }
            flingHandled = false;
            enabled = true;
            mPageChanged = false;
            handled = false;
            dragging = false;
            PDFViewCtrl.releaseEdgeEffects(mOwner);
            mEdgeFlagX = false;
            mEdgeFlagY = false;

            // Whether paging runs horizontally is inferred by comparing preload values with the
            // page start offsets; facing modes check the vertical pair first and the others the
            // horizontal pair.
            if (PDFViewCtrl.isFacingMode(mOwner, pageMode)) {
                if (PDFViewCtrl.getPreloadBefore(mOwner) == PDFViewCtrl.getPageOffsetStartY(mOwner)) {
                    mHorizontalLayout = false;
                    if (PDFViewCtrl.getPreloadAfter(mOwner) != PDFViewCtrl.getPageOffsetStartX(mOwner)) {
                        mEdgeFlagY = true;
                    }
                } else {
                    mHorizontalLayout = true;
                }
            } else {
                if (PDFViewCtrl.getPreloadAfter(mOwner) == PDFViewCtrl.getPageOffsetStartX(mOwner)) {
                    mHorizontalLayout = false;
                    if (PDFViewCtrl.getPreloadBefore(mOwner) != PDFViewCtrl.getPageOffsetStartY(mOwner)) {
                        mEdgeFlagX = true;
                    }
                } else {
                    mHorizontalLayout = true;
                }
            }

            // A reset during an animation marks it interrupted and takes the canvas from the first
            // or last page index instead of the current canvas id.
            if (animating) {
                interrupted = true;
                if (PDFViewCtrl.isFacingMode(mOwner, pageMode)) {
                    currentCanvas = PDFViewCtrl.getFirstPageIndex(mOwner);
                } else {
                    currentCanvas = PDFViewCtrl.getLastPageIndex(mOwner);
                }
            } else {
                currentCanvas = getCurCanvasId();
            }

            if (!mScrolling) {
                if (PDFViewCtrl.isFacingMode(mOwner, pageMode)) {
                    mScrollStartX = getScrollX();
                    mScrollStartY = !mHorizontalLayout && !PDFViewCtrl.isDrawingRequested(mOwner) ? getScrollY() : 0;
                } else {
                    mScrollStartX = mHorizontalLayout || PDFViewCtrl.isDrawingRequested(mOwner) ? getScrollX() : 0;
                    mScrollStartY = getScrollY();
                }
                // Listeners are only told of the new start offsets when no scroll is already
                // active, matching the branch that sets them.
                if (PDFViewCtrl.getPageSlidingListeners(mOwner) != null) {
                    for (PageSlidingListener listener : (ArrayList<PageSlidingListener>) PDFViewCtrl.getPageSlidingListeners(mOwner)) {
                        listener.onScrollOffsetChanged(mScrollStartX, mScrollStartY);
                    }
                }
            }
            mScrollDelta = 0;
            return this;
        }

        public final boolean onScrollEvent(MotionEvent event) {
            // Without a prior reset() (enabled false) or with an empty document, events are not
            // consumed.
            if (!enabled || mPageCount == 0) {
                return false;
            }

            boolean ret = false;
            float x = event.getX();
            float y = event.getY();
            int initScrollX = mOwner.getScrollX();
            int initScrollY = mOwner.getScrollY();
            // rx and ry are the step since the last event, with positive values for finger motion
            // toward smaller coordinates; dx and dy are the total motion since downX and downY.
            float rx = lastX - x;
            float ry = lastY - y;
            float dx = x - downX;
            float dy = y - downY;

            lastX = x;
            lastY = y;
            // A pending redraw refreshes state first so the scroll origins used below match the
            // current canvas.
            if (PDFViewCtrl.isDrawingRequested(mOwner)) {
                PDFViewCtrl.refreshState(mOwner);
                if (PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner))) {
                    PDFViewCtrl.setCanvasScrollY(mOwner, mOwner.getScrollOffsetForCanvasId(mOwner.getCurCanvasId()));
                    PDFViewCtrl.setScrollOriginY(mOwner, PDFViewCtrl.computeScrollOriginY(mOwner));
                } else {
                    PDFViewCtrl.setCanvasScrollX(mOwner, mOwner.getScrollOffsetForCanvasId(mOwner.getCurCanvasId()));
                    PDFViewCtrl.setScrollOriginX(mOwner, PDFViewCtrl.computeScrollOriginX(mOwner));
                }
            }

            int scrollPosX = mHorizontalLayout && !PDFViewCtrl.isDrawingRequested(mOwner) ? initScrollX : initScrollX - PDFViewCtrl.getCurrentPageIndex(mOwner);
            int targetPosX = !mHorizontalLayout && !PDFViewCtrl.isDrawingRequested(mOwner) ? mOwner.getScrollX() : PDFViewCtrl.getCurrentPageIndex(mOwner) + Math.abs(mScrollDelta);
            int scrollPosY = mHorizontalLayout && !PDFViewCtrl.isDrawingRequested(mOwner) ? initScrollY : initScrollY - PDFViewCtrl.getLayoutGeneration(mOwner);
            int targetPosY = !mHorizontalLayout && !PDFViewCtrl.isDrawingRequested(mOwner) ? mOwner.getScrollY() : PDFViewCtrl.getLayoutGeneration(mOwner) + Math.abs(mScrollDelta);

            if (!mScrolling) {
                if (!PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner)) && Math.abs(dx) > Math.abs(dy)) {
                    // Paging starts only after at least 3 pixels of movement along the dominant
                    // axis and only when the view already sits at the matching edge within 1
                    // pixel.
                    if (dx >= 3.0F) {
                        if (scrollPosX <= 1.0F) {
                            // The dragging flag makes the snap to targetPosX happen once per
                            // gesture even if this branch runs again.
                            if (initScrollX != targetPosX && !PDFViewCtrl.isDrawingRequested(mOwner) && !dragging) {
                                dragging = true;
                                PDFViewCtrl.scrollToPosition(mOwner, targetPosX, 0);
                            }
                            mScrolling = true;
                        }
                    } else if (dx <= -3.0F && PDFViewCtrl.getPreloadAfter(mOwner) + scrollPosX >= mOwner.getViewCanvasWidth() - 1.0F) {
                        if (initScrollX != targetPosX && !PDFViewCtrl.isDrawingRequested(mOwner) && !dragging) {
                            dragging = true;
                            PDFViewCtrl.scrollToPosition(mOwner, targetPosX, 0);
                        }
                        mScrolling = true;
                    }
                } else if (PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner)) && Math.abs(dy) > Math.abs(dx)) {
                    if (dy >= 3.0F) {
                        if (scrollPosY <= 1.0F) {
                            if (initScrollY != targetPosY && !PDFViewCtrl.isDrawingRequested(mOwner) && !dragging) {
                                dragging = true;
                                PDFViewCtrl.scrollToPosition(mOwner, 0, targetPosY);
                            }
                            mScrolling = true;
                        }
                    } else if (dy <= -3.0F && PDFViewCtrl.getPreloadBefore(mOwner) + scrollPosY >= mOwner.getViewCanvasHeight() - 1.0F) {
                        if (initScrollY != targetPosY && !PDFViewCtrl.isDrawingRequested(mOwner) && !dragging) {
                            dragging = true;
                            PDFViewCtrl.scrollToPosition(mOwner, 0, targetPosY);
                        }
                        mScrolling = true;
                    }
                } else if (mScrolling) {
                    return true;
                }
            }

            if (mScrolling) {
                // The current canvas and its neighbours in each allowed direction are cached
                // before scrolling so their page rects are ready when they come into view.
                cachePageInfo(currentCanvas);

                if (canMoveBackward(currentPage, currentCanvas)) {
                    cachePageInfo(getPageBeforeOffset(currentCanvas));
                }

                if (canMoveForward(currentPage, currentCanvas)) {
                    cachePageInfo(getPageAfterOffset(currentCanvas));
                }

                if (PDFViewCtrl.isFacingMode(mOwner, PDFViewCtrl.getPresentationMode(mOwner))) {
                    if (ry < 0) {
                        mPullingForward = false;

                        int ofs;
                        if (targetPosY > 0) {
                            // The step is clamped so the scroll never goes past targetPosY back
                            // toward zero; for example with targetPosY 40 and ry -60 only 40
                            // pixels are scrolled.
                            ofs = Math.max(-targetPosY, (int) ry);
                            mScrollDelta += ofs;
                        } else {
                            // at the top: show the edge effect instead of scrolling
                            if ((currentPage == 1 || currentPage == 2) && PDFViewCtrl.getToolManager(mOwner) != null) {
                                PDFViewCtrl.getToolManager(mOwner).onPullEdgeEffects(-1,
                                        Math.abs(ry) / PDFViewCtrl.getPreloadBefore(mOwner));
                            }
                            ofs = 0;
                        }

                        mOwner.getScrollY();
                        // A zero-duration startScroll moves the scroller at once, so the next
                        // compute step applies the offset without animation.
                        PDFViewCtrl.getScrollerY(mOwner).startScroll(0, getScrollY(), 0, ofs, 0);
                        ret = true;
                    } else if (ry > 0) {
                        mPullingForward = true;

                        int distToEnd;
                        int offset;
                        if (PDFViewCtrl.isDrawingRequested(mOwner)) {
                            distToEnd = PDFViewCtrl.getTileLeft(mOwner) - PDFViewCtrl.getPreloadBefore(mOwner) - (int) PDFViewCtrl.getFlinger(mOwner).mEdgeThreshold;
                            offset = mOwner.getScrollY();
                        } else {
                            distToEnd = (mHorizontalLayout ? PDFViewCtrl.getPageEndY(mOwner) : PDFViewCtrl.getTileLeft(mOwner)) - targetPosY;
                            offset = PDFViewCtrl.getPreloadBefore(mOwner);
                        }
                        // The preload distance or current scroll is subtracted so the remaining
                        // range stops short of the next page's preloaded area.
                        distToEnd -= offset;

                        int ofs;
                        if (distToEnd > 0) {
                            // The forward step is capped by the remaining distance; with distToEnd
                            // 25 and ry 40 only 25 pixels are scrolled and the edge effect takes
                            // over on the next event.
                            ofs = Math.min(distToEnd, (int) ry);
                            mScrollDelta += ofs;
                        } else {
                            // at the bottom: show the edge effect instead of scrolling
                            if (currentPage == mPageCount && PDFViewCtrl.getToolManager(mOwner) != null) {
                                PDFViewCtrl.getToolManager(mOwner).onPullEdgeEffects(1,
                                        Math.abs(ry) / PDFViewCtrl.getPreloadBefore(mOwner));
                                PDFViewCtrl.getDrawingCallback(mOwner).setEdgeReached(true);
                            }
                            ofs = 0;
                        }

                        PDFViewCtrl.getScrollerY(mOwner).startScroll(0, mOwner.getScrollY(), 0, ofs, 0);
                        ret = true;
                    }

                    // Once the view has moved more than the preload distance from the starting
                    // canvas this stays set for the rest of the gesture.
                    if (!mScrolledBeyondEdge && Math.abs(mOwner.getScrollOffsetForCanvasId(mCanvasId) - mOwner.getScrollY()) > PDFViewCtrl.getPreloadBefore(mOwner)) {
                        mScrolledBeyondEdge = true;
                    }
                } else {
                    if (rx < 0) {
                        mPullingX = false;

                        int ofs;
                        if (targetPosX > 0) {
                            ofs = Math.max(-targetPosX, (int) rx);
                            mScrollDelta += ofs;
                        } else {
                            // When a relayout is pending the edge roles are swapped, so a backward
                            // pull counts as the end of the document.
                            boolean atEdge = PDFViewCtrl.isPendingRelayout(mOwner)
                                    ? currentPage == mPageCount
                                    : (currentPage == 1 || currentPage == 2);
                            if (atEdge && PDFViewCtrl.getToolManager(mOwner) != null) {
                                PDFViewCtrl.getToolManager(mOwner).onPullEdgeEffects(-1,
                                        Math.abs(rx) / PDFViewCtrl.getPreloadAfter(mOwner));
                                if (PDFViewCtrl.isPendingRelayout(mOwner)) {
                                    PDFViewCtrl.getDrawingCallback(mOwner).setEdgeReached(true);
                                }
                            }
                            ofs = 0;
                        }

                        int initX = mOwner.getScrollX();
                        PDFViewCtrl.getScrollerX(mOwner).startScroll(initX, 0, ofs, 0, 0);
                        ret = true;
                    } else if (rx > 0) {
                        mPullingX = true;

                        int distToEnd;
                        int offset;
                        if (PDFViewCtrl.isDrawingRequested(mOwner)) {
                            distToEnd = PDFViewCtrl.getPageStartX(mOwner) - PDFViewCtrl.getPreloadAfter(mOwner) - (int) PDFViewCtrl.getFlinger(mOwner).mEdgeThreshold;
                            offset = mOwner.getScrollX();
                        } else {
                            distToEnd = (mHorizontalLayout ? PDFViewCtrl.getPageEndX(mOwner) : PDFViewCtrl.getPageStartX(mOwner)) - targetPosX;
                            offset = PDFViewCtrl.getPreloadAfter(mOwner);
                        }
                        distToEnd -= offset;

                        int ofs;
                        if (distToEnd > 0) {
                            ofs = Math.min(distToEnd, (int) rx);
                            mScrollDelta += ofs;
                        } else {
                            // This mirrors the backward case: normally a forward pull is at the
                            // edge on the last page, but with a relayout pending it is at the edge
                            // on the first spread.
                            boolean atEdge = !PDFViewCtrl.isPendingRelayout(mOwner)
                                    ? currentPage == mPageCount
                                    : (currentPage == 1 || currentPage == 2);
                            if (atEdge && PDFViewCtrl.getToolManager(mOwner) != null) {
                                PDFViewCtrl.getToolManager(mOwner).onPullEdgeEffects(1,
                                        Math.abs(rx) / PDFViewCtrl.getPreloadAfter(mOwner));
                                if (!PDFViewCtrl.isPendingRelayout(mOwner)) {
                                    PDFViewCtrl.getDrawingCallback(mOwner).setEdgeReached(true);
                                }
                            }
                            ofs = 0;
                        }

                        int initX = mOwner.getScrollX();
                        PDFViewCtrl.getScrollerX(mOwner).startScroll(initX, 0, ofs, 0, 0);
                        ret = true;
                    }

                    if (!mScrolledBeyondEdge && Math.abs(mOwner.getScrollOffsetForCanvasId(mCanvasId) - mOwner.getScrollX()) > PDFViewCtrl.getPreloadAfter(mOwner)) {
                        mScrolledBeyondEdge = true;
                    }
                }

                // The page-change begin state and cache message are sent once per gesture; any
                // queued cache message is removed first so only one stays pending.
                if (!mMessagePosted) {
                    PDFViewCtrl.setPageChangeState(mOwner, PageChangeState.BEGIN);
                    PDFViewCtrl.getCacheHandler(mOwner).removeMessages(0);
                    PDFViewCtrl.getCacheHandler(mOwner).sendEmptyMessage(0);
                    mMessagePosted = true;
                }

                // mLastPage is clamped to the range 1 through mPageCount; because the upper bound
                // is applied second it wins, so with mPageCount 0 the result would be 0.
                if (!(mLastPage > 0)) {
                    mLastPage = 1;
                }

                if (mLastPage > mPageCount) {
                    mLastPage = mPageCount;
                }
            }

            if (ret) {
                // The view is only redrawn when this event actually moved a scroller.
                mOwner.invalidate();
            }

            return ret;
        }

        /**
         * This returns the page before currentCanvas and getPrevPageIndex the page after, the
         * opposite of what the names suggest.
         */
        private int getNextPageIndex() {
            return getPageBeforeOffset(currentCanvas);
        }

        private int getPrevPageIndex() {
            return getPageAfterOffset(currentCanvas);
        }
    }
}
