/*
 * Lays out adapter items as full-size pages in one horizontal row, keeping only the pages around
 * an anchor attached. A layout pass captures the child nearest the centre into the shared ViewInfo
 * and scraps every child. fillLeft then adds up to two pages before the anchor, and fillRight lays
 * out the anchor and up to two pages after it, each page placed flush against the previous page's
 * edge. scrollHorizontallyBy shifts the children, clamps at the ends and extends the row through
 * the same fill methods when a drag reaches an edge. When a drag ends, onScrollStateChanged snaps
 * to the nearer page in the last scroll direction, and once idle it requests a new layout if the
 * centred page has changed.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.articles.recycler.holders.ArticleBodyViewHolder;

public class ArticlesLayoutManager extends RecyclerView.LayoutManager implements ArticlesRecyclerView.SwipeableLayoutManager {

    public Context context;
    /**
     * Reused for every anchor capture, so onLayoutChildren, scrollHorizontallyBy and
     * onScrollStateChanged all read and overwrite the same position and left edge.
     */
    public ViewInfo anchorInfo = new ViewInfo();
    public RecyclerView recyclerView;
    /**
     * Maps an adapter position to a detached view during a fill, so a fill can reattach the
     * existing view for that position instead of asking the recycler for a new one.
     */
    public SparseArray viewCache;
    /**
     * Compared with the centred child's position in onLayoutChildren to decide whether a fresh
     * anchor is needed; starts at -1.
     */
    public int anchorPosition;
    /**
     * When 0 or more, onLayoutChildren skips capturing a fresh anchor unless the centred child's
     * position differs from anchorPosition, and without a captured anchor the fills start from
     * this position at edge 0; reset to -1 after each layout.
     */
    public int pendingPosition;
    /**
     * Sign of the last offset applied in scrollHorizontallyBy: 1 forward, -1 backward, 0 none;
     * becomes the snap direction when a drag ends.
     */
    public int scrollDirection;
    /**
     * Previous state passed to onScrollStateChanged, kept so the next call can tell that a drag
     * has just ended.
     */
    public int scrollState;
    /**
     * Either this or isDragging being true makes canScrollHorizontally report false, so
     * RecyclerView stops passing horizontal scrolls to this manager.
     */
    public boolean isLayoutFrozen;
    public boolean isDragging;

    public ArticlesLayoutManager(Context context) {
        this.context = context;
        viewCache = new SparseArray();
        anchorPosition = -1;
        pendingPosition = -1;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children fill the whole RecyclerView by default, which makes each item exactly one page
        // wide.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // Drops every child so no view bound by the old adapter survives into the next layout.
        removeAllViews();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        // Calls the single-argument overload, then clears the reference; the fill and swipe
        // methods dereference recyclerView, so they need the manager attached.
        onDetachedFromWindow(view);
        recyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Stays null when no fresh anchor is taken, which makes both fills fall back to
        // pendingPosition with a left edge of 0.
        ViewInfo anchorInfo = null;

        // If the current anchor is different from where the scroll position has been restored, request a calculation of
        // the "correct" anchor position
        boolean requestFreshAnchor = false;
        if (pendingPosition >= 0) {
            View centerChild = findCenterChild();
            int centerPosition = centerChild != null ? getPosition(centerChild) : -1;
            requestFreshAnchor = centerPosition != anchorPosition;
        } else {
            requestFreshAnchor = true;
        }

        if (requestFreshAnchor) {
            View centerChild = findCenterChild();
            if (centerChild != null) {
                anchorInfo = this.anchorInfo;
                anchorInfo.capture(centerChild, this);
                // Clamps when items were removed since the capture: a captured position 9 with 7
                // items becomes 6, keeping the old left edge.
                if (anchorInfo.position >= getItemCount()) {
                    anchorInfo.position = getItemCount() - 1;
                }
            }
        }

        // Every child goes to the recycler's scrap here, so getViewForPosition in the fills can
        // hand the same views back for positions that are laid out again.
        detachAndScrapAttachedViews(recycler);
        SparseArray viewCache = this.viewCache;
        viewCache.clear();

        // Move all the views to the cache
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            viewCache.put(getPosition(child), child);
            detachViewAt(i);
        }

        // Both fills start from the same anchor: fillLeft places pages ending at the anchor's left
        // edge, and fillRight places the anchor page itself starting at that edge.
        fillLeft(anchorInfo, recycler);
        fillRight(anchorInfo, recycler);

        // Recycle all the child views which were not re-attached above
        for (int i = 0; i < viewCache.size(); i++) {
            View out = (View) viewCache.valueAt(i);
            recycler.recycleView(out);
        }

        // Cleared so the next layout pass takes its anchor from the centred child again.
        pendingPosition = -1;
    }

    /**
     * Adds pages right to left, each ending at the left edge of the page after it, and inserts new
     * views at child index 0 so child order follows position order. Example with width 1080 and
     * anchor 5 at edge 0: position 4 goes to -1080..0 and position 3 to -2160..-1080. A view found
     * in viewCache is reattached without being measured or moved. With anchorPosition -1 the loop
     * starts at -2 and adds nothing.
     */
    public void fillLeft(ViewInfo anchorInfo, RecyclerView.Recycler recycler) {

        SparseArray viewCache = this.viewCache;

        int anchorPosition = anchorInfo != null ? anchorInfo.position : pendingPosition;
        int anchorPos, anchorEdge = anchorInfo != null ? anchorInfo.offset : 0;

        // Fill at most two positions to the left of the anchor
        int loop = Math.max(0, anchorPosition - 2);
        int count = 2;

        int width = getWidth();
        int height = getHeight();

        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        int i, dx;
        // anchorPos is assigned at the end of each pass and copied into anchorEdge by the update,
        // so every later page is placed against the left edge of the page just added.
        for (i = anchorPosition - 1, dx = 0; i >= loop && count > 0; i--, anchorEdge = anchorPos) {

            View v = (View) viewCache.get(i);
            if (v == null) {

                v = recycler.getViewForPosition(i);

                addView(v, 0);
                measureChildWithDecorations(v, widthSpec, heightSpec);

                int itemWidth = getDecoratedMeasuredWidth(v);
                int itemHeight = getDecoratedMeasuredHeight(v);

                layoutDecorated(v, anchorEdge - itemWidth, 0, anchorEdge, itemHeight);
                dx = getDecoratedLeft(v);

                // If the newly created view is left of the screen decrement the counter
                if (dx + itemWidth <= 0) {
                    count--;
                }

            } else {

                // Attach the view back
                attachView(v, 0);
                viewCache.remove(i);
            }

            // Each placed holder of this type records the adapter position it was laid out at;
            // this reads recyclerView, so the manager must be attached.
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(v);
            if (vh instanceof ArticleBodyViewHolder) {
                ((ArticleBodyViewHolder) vh).lastPosition = i;
            }

            // The next anchor edge is the left edge of this view
            anchorPos = getDecoratedRight(v) - getDecoratedMeasuredWidth(v);
        }

    }

    /**
     * Lays out the anchor page itself and up to two pages after it, left to right, each starting
     * where the previous one ended. Example with width 1080, 10 items and anchor 5 at edge 0: 5
     * goes to 0..1080, 6 to 1080..2160 with its left edge equal to the width so count drops to 1,
     * and 7 to 2160..3240 with count 0. With no anchor and pendingPosition -1, positions 0 and 1
     * are laid out from edge 0.
     */
    public void fillRight(ViewInfo anchorInfo, RecyclerView.Recycler recycler) {

        SparseArray viewCache = this.viewCache;

        // fill to the right of anchor position
        int anchorPosition = anchorInfo != null ? anchorInfo.position : pendingPosition;
        int anchorPos, anchorEdge = anchorInfo != null ? anchorInfo.offset : 0;

        int firstPosition = anchorPosition;
        if (firstPosition < 0) {
            firstPosition = 0;
        }

        int width = getWidth();
        int height = getHeight();

        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        int count = 2; // Stop once two newly created views lie past the right edge
        // Upper bound is two pages past the anchor and never beyond the last item; with an empty
        // adapter it is -1, below firstPosition, so nothing is added.
        int loop = Math.min(anchorPosition + 2, getItemCount() - 1);

        for (int i = firstPosition, dx = 0; i <= loop && count > 0; i++, anchorEdge = anchorPos) {

            View v = (View) viewCache.get(i);
            if (v == null) {

                v = recycler.getViewForPosition(i);

                addView(v);
                measureChildWithDecorations(v, widthSpec, heightSpec);

                int itemWidth = getDecoratedMeasuredWidth(v);
                int itemHeight = getDecoratedMeasuredHeight(v);

                layoutDecorated(v, anchorEdge, 0, anchorEdge + itemWidth, itemHeight);
                dx = getDecoratedLeft(v);

                // If the newly created view is right of the screen decrement the counter
                if (dx >= width) {
                    count--;
                }

            } else {

                // Attach the view back
                attachView(v, i);
                viewCache.remove(i);
            }

            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(v);
            if (vh instanceof ArticleBodyViewHolder) {
                ((ArticleBodyViewHolder) vh).lastPosition = i;
            }

            // The next anchor edge is the right edge of this view
            anchorPos = getDecoratedLeft(v) + getDecoratedMeasuredWidth(v);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {

        // With no children there is nothing to snap or re-anchor, and scrollState is left
        // unchanged.
        if (getChildCount() == 0) {
            return;
        }

        int oldState = scrollState;
        scrollState = state;

        if (oldState == RecyclerView.SCROLL_STATE_DRAGGING) {

            // The vector ignores the target position and points along the last scroll offset's
            // sign, so the snap moves the way the content last moved.
            PointF vector = new PointF(scrollDirection, 0);
            CenteredSmoothScroller scroller = new CenteredSmoothScroller(context) {
                @Override
                public PointF computeScrollVectorForPosition(int i) {
                    return vector;
                }
            };

            // First child in index order that overlaps the visible area, normally the leftmost
            // visible page.
            View anyChild = findAnyVisibleChild();
            if (anyChild == null) {
                return;
            }

            int position = getPosition(anyChild);
            if (position < 0) {
                requestLayout();
                return;
            }

            // Fraction of that page already scrolled off the left edge; past half, the snap
            // targets the next page. Example: left -600 and width 1080 give about 0.56, so
            // position 4 becomes 5, clamped to the last item.
            float offsetRatio = (float) -anyChild.getLeft() / anyChild.getWidth();

            if (offsetRatio > .5f) {
                position = Math.min(position + 1, getItemCount() - 1);
            }

            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }

        // Both this block and the snap above run when a drag ends straight in the idle state.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {

            int oldestPageViewed = anchorInfo.position;
            View centerChild = findCenterChild();
            int currentPosition = centerChild != null ? getPosition(centerChild) : -1;

            // anchorInfo still holds the last captured anchor; a different centred page triggers a
            // layout pass, which captures that page as the new anchor.
            if (oldestPageViewed != currentPosition) {
                requestLayout();
            }
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return !isDragging && !isLayoutFrozen;
    }

    @Override
    public int scrollHorizontallyBy(int dragOffset, RecyclerView.Recycler recycler, RecyclerView.State state) {

        SparseArray viewCache = this.viewCache;
        ViewInfo anchorInfo = this.anchorInfo;

        // Positive offsets move content left toward later positions, negative ones toward earlier
        // positions; the return value is the distance actually scrolled, which RecyclerView uses
        // to detect an edge.
        int derivedOffset = dragOffset;
        int childCount = getChildCount();
        if (childCount != 0) {

            View firstChild = this.getChildAt(0);
            View lastChild = this.getChildAt(childCount - 1);
            // Span from the first child's left edge to the last child's right edge; when it is no
            // wider than the layout, every scroll returns 0.
            int widthDelta = this.getDecoratedLeft(lastChild) + this.getDecoratedMeasuredWidth(lastChild) - this.getDecoratedLeft(
                    firstChild);
            if (widthDelta > this.getWidth()) {

                if (dragOffset < 0) {

                    firstChild = getChildAt(0);
                    int maxOffsetAssured = getDecoratedLeft(firstChild);
                    int maxOffsetAllowed = Math.max(maxOffsetAssured, dragOffset);
                    derivedOffset = dragOffset;

                    // True when the drag would pull the first child's left edge past 0. Example:
                    // left -300 and offset -500 give an allowed offset of -300; with the first
                    // child at position 0 the result is -300 and the child lands exactly at 0.
                    if (maxOffsetAllowed > dragOffset) {
                        // We are at the left boundary.
                        // See if there are any views which were added during layout optimization
                        if (getPosition(firstChild) > 0) {
                            // Capture layout state and fill left
                            anchorInfo.capture(firstChild, this);
                            // Earlier pages now sit left of the first child, so the full drag is
                            // let through and derivedOffset keeps dragOffset.
                            fillLeft(anchorInfo, recycler);
                        } else {
                            derivedOffset = maxOffsetAllowed;
                        }
                    } else {
                        // Here maxOffsetAllowed equals dragOffset, so the full drag applies.
                        derivedOffset = maxOffsetAllowed;
                    }

                } else if (dragOffset > 0) {

                    View lastView = getChildAt(childCount - 1);
                    // How far the last child's right edge sits past the layout's right edge.
                    // Example: right edge 1500 and width 1080 give 420, so a drag of 500 is cut to
                    // 420 when the last child is the last item.
                    int maxOffsetAssured = getDecoratedLeft(lastView) + getDecoratedMeasuredWidth(lastView) - getWidth();
                    int maxOffsetAllowed = Math.min(maxOffsetAssured, dragOffset);
                    derivedOffset = dragOffset;

                    if (maxOffsetAllowed < dragOffset) {
                        // We are at the right boundary.
                        // See if there are any views which were added during layout optimization
                        if (getPosition(lastView) < getItemCount() - 1) {
                            // Capture layout state and fill right

                            viewCache.clear();
                            // The last view is parked in the cache and detached because fillRight
                            // starts at the anchor position itself and would otherwise request a
                            // second view for it; fillRight reattaches it from the cache.
                            viewCache.put(getPosition(lastView), lastView);
                            detachViewAt(childCount - 1);

                            // Captured after detaching; position and left edge are still read from
                            // the detached view.
                            anchorInfo.capture(lastView, this);
                            fillRight(anchorInfo, recycler);
                        } else {
                            derivedOffset = maxOffsetAllowed;
                        }
                    } else {
                        derivedOffset = maxOffsetAllowed;
                    }

                } else {
                    derivedOffset = 0;
                }

            } else {
                derivedOffset = 0;
            }
        } else {
            derivedOffset = 0;
        }

        // Children move opposite to the scroll offset.
        offsetChildrenHorizontal(-derivedOffset);
        if (derivedOffset > 0) {
            scrollDirection = 1;
        } else if (derivedOffset < 0) {
            scrollDirection = -1;
        } else {
            scrollDirection = 0;
        }

        return derivedOffset;
    }


    /**
     * Measures a child within the given specs after subtracting its margins and item-decoration
     * insets on each side, so the view plus its decorations and margins fit the spec size.
     */
    public void measureChildWithDecorations(View v, int widthSpec, int heightSpec) {

        Rect rect = new Rect();
        calculateItemDecorationsForChild(v, rect);

        RecyclerView.LayoutParams vlp = (RecyclerView.LayoutParams) v.getLayoutParams();

        int width = measureSpecWithInsets(widthSpec, vlp.leftMargin + rect.left, vlp.rightMargin + rect.right);
        int height = measureSpecWithInsets(heightSpec, vlp.topMargin + rect.top, vlp.bottomMargin + rect.bottom);
        v.measure(width, height);
    }

    /**
     * Shrinks the size of an AT_MOST or EXACTLY spec by both insets and keeps the mode;
     * UNSPECIFIED specs and zero insets come back unchanged. Example: EXACTLY 1080 with insets 16
     * and 24 gives EXACTLY 1040. The size is not clamped at zero.
     */
    public static int measureSpecWithInsets(int measureSpec, int startInset, int endInset) {

        if (startInset != 0 || endInset != 0) {

            int mode = View.MeasureSpec.getMode(measureSpec);

            if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
                int value = View.MeasureSpec.getSize(measureSpec) - startInset - endInset;
                return View.MeasureSpec.makeMeasureSpec(value, mode);
            }
        }

        return measureSpec;
    }

    /**
     * Returns the first child in index order whose undecorated bounds overlap the layout's
     * rectangle, or null when none do.
     */
    public View findAnyVisibleChild() {

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Iterate children and return the one which intersects with this layout
            View child = this.getChildAt(i);
            Rect bounds = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            if (bounds.intersect(0, 0, this.getWidth(), this.getHeight())) {
                return child;
            }
        }

        return null;
    }

    /**
     * Picks the child whose decorated horizontal centre is nearest the layout centre. Starting the
     * best distance at the full width means a child whose centre is a full width or more away is
     * never chosen, and null is returned with no children; ties keep the earlier child. Example:
     * width 1080 gives centre 540; a page at -600..480 is 600 away, one at 480..1560 is 480 away
     * and wins.
     */
    public View findCenterChild() {

        int centerX = getWidth() / 2;
        int placeholder = getWidth();
        int childCount = getChildCount();
        View centermostView = null;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int start = getDecoratedLeft(child);
            int end = getDecoratedLeft(child) + getDecoratedMeasuredWidth(child);
            int comparisonPlaceholder = (start + end) / 2 - centerX;

            if (Math.abs(comparisonPlaceholder) < Math.abs(placeholder)) {
                placeholder = comparisonPlaceholder;
                centermostView = child;
            }
        }

        // At the end of this 'for' loop we will have the view closest to the center
        return centermostView;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        // The vector points backward when the target precedes the first child's position and
        // forward otherwise, and is null when there are no children.
        CenteredSmoothScroller scroller = new CenteredSmoothScroller(recyclerView.getContext()) {

            @Override
            public PointF computeScrollVectorForPosition(int i) {

                int childCount = ArticlesLayoutManager.this.getChildCount();
                if (childCount == 0) {
                    return null;
                }

                int direction = i < getPosition(getChildAt(0)) ? -1 : 1;
                return new PointF(direction, 0);
            }
        };

        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public void swipeToNext() {

        // A page partly scrolled off the left still counts as current here, so the target is the
        // page after it.
        View anyChild = findAnyVisibleChild();
        if (anyChild == null) {
            return;
        }

        int position = getPosition(anyChild);
        // Posted on the next animation frame; the target is clamped to the last item in
        // ScrollRunnable. Scrolling to the leftmost visible child's position shows that page
        // fully, so swipePrevious needs -1 only when that page is already settled.
        recyclerView.postOnAnimation(new ScrollRunnable(position + 1));
    }

    @Override
    public void swipeToPrevious() {

        View anyChild = findAnyVisibleChild();
        if (anyChild == null) {
            return;
        }

        int position = getPosition(anyChild);
        // A left edge of 0 or more means this page is settled, so step back one, stopping at 0;
        // otherwise scrolling to this page brings it fully into view. Example: page 4 at left -200
        // targets 4, while at left 0 it targets 3.
        if (getDecoratedLeft(anyChild) >= 0) {
            position = Math.max(position - 1, 0);
        }
        recyclerView.postOnAnimation(new ScrollRunnable(position));
    }

    /**
     * Runs on a later animation frame, so it reads the item count at that point and clamps the
     * target to the last item before asking the RecyclerView to smooth-scroll; recyclerView must
     * still be set when it runs.
     */
    public class ScrollRunnable implements Runnable {

        public final int targetPosition;

        public ScrollRunnable(int targetPosition) {
            this.targetPosition = targetPosition;
        }

        @Override
        public void run() {

            int itemCount = getItemCount();
            int position = Math.min(targetPosition, itemCount - 1);
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Holds an anchor's adapter position and decorated left edge, which the fill methods use as
     * the starting position and the x coordinate that pages are placed against.
     */
    public static class ViewInfo {

        public int position;
        public int offset;

        public void capture(View view, ArticlesLayoutManager layoutManager) {

            position = layoutManager.getPosition(view);
            offset = layoutManager.getDecoratedLeft(view);
            layoutManager.getDecoratedRight(view);
            layoutManager.getDecoratedTop(view);
            layoutManager.getDecoratedBottom(view);
        }
    }
}
