/*
 * Places the adapter's cells at the absolute rectangles their CellInfo entries carry, shifted
 * vertically by one shared scrollOffset, and lays out only the cells that overlap the viewport.
 * Scrolling clamps the distance against the attached children, shifts the children and the offset,
 * then reruns layoutSections, which scraps every child and rebuilds the visible set from the cell
 * list. layoutSections takes its offset from a pending scrollToPosition request first, then from
 * restored SavedState, otherwise from the current children, and clamps it to the content bounds.
 * When a measured height differs from a cell's rectangle, the cell list is rewritten so that later
 * cells move by the difference.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.pagebuilder.holders.StyleHolder;

import java.util.List;

public class SectionLayoutManager extends RecyclerView.LayoutManager {

    public final int extraSpacing;
    /**
     * Read once at construction, so the RecyclerView's adapter must be set before this manager is
     * created; layoutSections reads and rewrites its item list.
     */
    public final SectionLayoutView.Adapter adapter;
    public final RecyclerView recyclerView;
    /**
     * Created lazily by layoutSections and reused afterwards; createSavedState writes the anchor
     * position and top into it.
     */
    public ViewInfo anchorInfo = null;
    /**
     * Added to each cell's top to get its on-screen top; scrolling by a positive dy lowers it by
     * dy.
     */
    public int scrollOffset;
    /**
     * Set on restore and cleared by the next layoutSections that has no scroll request.
     */
    public SavedState pendingState = null;
    public int pendingPosition;
    public SectionLayoutView.CellInfo pendingCell;

    public SectionLayoutManager(RecyclerView recyclerView, int extraSpacing) {
        this.recyclerView = recyclerView;
        this.adapter = (SectionLayoutView.Adapter) recyclerView.getAdapter();
        this.extraSpacing = extraSpacing;
    }

    /**
     * Mutable anchor record: adapter position, top edge including top margin, and a cell id that
     * layoutSections applies once and then clears.
     */
    public static class ViewInfo {
        public int position;
        public int top;
        public String sectionId;

        @Override
        public final String toString() {
            return "ViewInfo (pos: " + position + ", top: " + top + ", " + sectionId + ")";
        }
    }

    public static class SavedState implements Parcelable {

        /**
         * Fields are read back in the order writeToParcel writes them (top, position, offset, cell
         * id), matching the constructor's argument order, so all three must change together.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new SavedState(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString());
            }

            @Override
            public final Object[] newArray(int i) {
                return new SavedState[i];
            }
        };

        public final int top;
        public final int position;
        public final int offset;
        public final String sectionId;

        public SavedState(int top, int position, int offset, String sectionId) {
            this.top = top;
            this.position = position;
            this.offset = offset;
            this.sectionId = sectionId;
        }

        @Override public final int describeContents() {
            return 0;
        }

        @Override public final void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(top);
            parcel.writeInt(position);
            parcel.writeInt(offset);
            parcel.writeString(sectionId);
        }
    }

    /**
     * Shrinks an AT_MOST or EXACTLY measure spec by the given start and end insets.
     */
    public static int updateSpecWithExtra(int spec, int startInset, int endInset) {
        // For example, EXACTLY 300 with insets 10 and 20 becomes EXACTLY 270; UNSPECIFIED specs
        // pass through.
        if (startInset != 0 || endInset != 0) {
            int mode = View.MeasureSpec.getMode(spec);
            if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
                return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(spec) - startInset - endInset, mode);
            }
        }
        return spec;
    }

    /**
     * The anchor is the first child, in child order, whose decorated top lies inside the padded
     * viewport, ends included, skipping StyleHolder rows; layoutSections adds children in cell
     * order.
     */
    public final SavedState createSavedState() {

        ViewInfo topView = anchorInfo;
        int topViewFirstVisibleYEdge = getPaddingTop();
        int bottomViewFirstVisibleYEdge = getHeight() - getPaddingBottom();

        View v = null;
        for (int i = 0; i < getChildCount(); i++) {

            View c = getChildAt(i);
            int viewTop = getDecoratedTop(c);
            if (viewTop < topViewFirstVisibleYEdge || viewTop > bottomViewFirstVisibleYEdge) {
                continue;
            }
            if (recyclerView.getChildViewHolder(c) instanceof StyleHolder) {
                continue;
            }

            v = c;
            break;
        }

        // Without a qualifying child, only the scroll offset is kept, with position and top zero
        // and an empty id.
        if (v != null) {
            SectionLayoutView.CellInfo ci = ((SectionLayoutView.VH) recyclerView.getChildViewHolder(v)).cellInfo;
            topView.position = getPosition(v);
            topView.top = getTopWithMargin(v);
            String cellId = ci != null ? ci.cellId : null;
            // An empty id makes layoutSections skip the id-based realignment on restore.
            return new SavedState(topView.top, topView.position, scrollOffset, cellId != null ? cellId : "");
        } else {
            return new SavedState(0, 0, scrollOffset, "");
        }
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            pendingState = (SavedState) state;
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        return createSavedState();
    }

    @Override
    public final RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final boolean canScrollVertically() {
        // True whenever there are items, even if the content fits; scrollVerticallyBy then clamps
        // the distance to zero.
        return getItemCount() > 0;
    }

    @Override
    public final int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {

        if (getChildCount() == 0) {
            dy = 0;
        } else if (dy < 0) {

            // Finds the child with the smallest top; it limits dy only when position 0 is
            // attached, otherwise dy passes through.
            View firstChild = null;
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                if (firstChild == null || firstChild.getTop() > c.getTop()) {
                    firstChild = c;
                }
            }

            if (firstChild != null) {

                for (int i = 0; i < getChildCount(); i++) {
                    if (getPosition(getChildAt(i)) == 0) {

                        // For example, with that child's top at -30 and dy -50, dy becomes -30, so
                        // it stops at the top edge.
                        int delta = getTopWithMargin(firstChild);
                        dy = Math.max(delta, dy);
                        break;
                    }
                }
            } else {
                dy = 0;
            }
        } else {

            View lastChild = null;
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                if (lastChild == null || lastChild.getBottom() < c.getBottom()) {
                    lastChild = c;
                }
            }

            for (int i = 0; i < getChildCount(); i++) {
                if (getPosition(getChildAt(i)) == getItemCount() - 1) {

                    ViewGroup.MarginLayoutParams layoutParams = lastChild.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lastChild.getLayoutParams() : null;
                    int bottomMargin = layoutParams == null ? 0 : layoutParams.bottomMargin;

                    // Distance left until the lowest child's bottom, plus margin and extraSpacing,
                    // meets the padded bottom edge. For example, bottom 1100, margin 0,
                    // extraSpacing 20, height 1000 and no padding give 120, so dy 200 becomes 120;
                    // a negative remainder gives 0.
                    int delta = getDecoratedBottom(lastChild) + bottomMargin + extraSpacing - (getHeight() - getPaddingBottom());
                    dy = Math.max(0, Math.min(delta, dy));
                    break;
                }
            }
        }

        if (dy != 0) {
            offsetChildrenVertical(-dy);
            scrollOffset -= dy;
        }

        // Rebuilds the children from the cell list at the new offset, adding cells that entered
        // the viewport and leaving out those that left.
        layoutSections(recycler, true);
        return dy;
    }

    public final int getTopWithMargin(View view) {
        ViewGroup.MarginLayoutParams layoutParams = view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) view.getLayoutParams() : null;
        int topMargin = layoutParams == null ? 0 : layoutParams.topMargin;
        return getDecoratedTop(view) - topMargin;
    }

    /**
     * endAnim is true when scrolling, so running animations end before children are repositioned;
     * onLayoutChildren passes false.
     */
    public final void layoutSections(RecyclerView.Recycler recycler, boolean endAnim) {

        if (endAnim) {
            for (int i = 0; i < getChildCount(); i++) {
                endAnimation(getChildAt(i));
            }
        }

        ViewInfo topView = anchorInfo != null ? anchorInfo : new ViewInfo();
        anchorInfo = topView;

        // A scrollToPosition request takes priority over saved state and over the current
        // children. It sets the scroll offset that brings the requested cell's top to the top
        // edge and is then consumed.
        if (pendingPosition > -1 && pendingCell != null) {

            topView.position = pendingPosition;
            topView.top = 0;
            scrollOffset = -pendingCell.top;

            pendingPosition = -1;
            pendingCell = null;
        } else {

            // The first child, in child order, that overlaps the padded viewport becomes the
            // anchor when no restored state is pending.
            int topViewFirstVisibleYEdge = getPaddingTop();
            int bottomViewFirstVisibleYEdge = getHeight() - getPaddingBottom();

            View topChild = null;
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                int viewTop = getDecoratedTop(c);
                int viewBottom = getDecoratedBottom(c);
                if (viewBottom <= topViewFirstVisibleYEdge || viewTop >= bottomViewFirstVisibleYEdge) {
                    continue;
                }
                topChild = c;
                break;
            }

            if (topChild != null) {
                SectionLayoutView.CellInfo ci = ((SectionLayoutView.VH) recyclerView.getChildViewHolder(topChild)).cellInfo;
            }

            if (pendingState != null) {
                topView.position = pendingState.position;
                topView.top = pendingState.top;
                scrollOffset = pendingState.offset;
                topView.sectionId = pendingState.sectionId;
            } else if (topChild != null) {
                topView.position = getPosition(topChild);
                topView.top = getTopWithMargin(topChild);
            } else {
                topView.position = 0;
                topView.top = 0;
                scrollOffset = 0;
            }
            pendingState = null;
        }

        String sectionId = topView.sectionId;
        int anchorTop = topView.top;
        // A restored cell id realigns the offset so that cell appears at the saved top even if
        // cell positions changed: saved top 100 with the cell's top now at 900 gives scrollOffset
        // -800.
        if (!TextUtils.isEmpty(sectionId)) {

            List<SectionLayoutView.CellInfo> cells = adapter.getItems();
            if (cells != null && cells.size() > 0) {
                for (SectionLayoutView.CellInfo cell : cells) {
                    if (sectionId.equals(cell.cellId)) {

                        if (anchorTop - scrollOffset != cell.top) {
                            scrollOffset = anchorTop - cell.top;
                        }
                        break;
                    }
                }
            }
        }

        topView.sectionId = null;

        List<SectionLayoutView.CellInfo> cells = adapter.getItems();

        if (cells != null && cells.size() > 0) {
            int contentHeight = cells.get(0).bottom;
            int contentTop = cells.get(0).top;
            for (SectionLayoutView.CellInfo cell : cells) {
                contentHeight = Math.max(cell.bottom, contentHeight);
                contentTop = Math.min(cell.top, contentTop);
            }
            // Content ending above the viewport bottom is pulled down until its end meets it;
            // content whose top would sit below 0 is then pinned to 0. The second check wins: with
            // contentTop 0, contentHeight 500 and height 1000 the offset ends at 0, not 500.
            contentHeight += extraSpacing;
            if (contentHeight + scrollOffset < getHeight()) {
                scrollOffset = getHeight() - contentHeight;
            }
            if (contentTop + scrollOffset > 0) {
                scrollOffset = 0;
            }
        }

        detachAndScrapAttachedViews(recycler);

        int tmpScroll = scrollOffset;

        // Viewport in cell coordinates; scrollOffset -800 and height 1000 give a window from 800
        // to 1800.
        int visibleTop = 0 - tmpScroll;
        int visibleBottom = getHeight() - tmpScroll;

        Rect visible = new Rect(0, visibleTop, getWidth(), visibleBottom);
        cells = adapter.getItems();
        Rect r = new Rect();

        for (int i = 0; i < cells.size(); i++) {

            SectionLayoutView.CellInfo ci = cells.get(i);
            int left = ci.left;
            int top = ci.top;
            int right = ci.right;
            int bottom = ci.bottom;
            r.left = left;
            r.top = top;
            r.right = right;
            r.bottom = bottom;

            // Touching edges count as overlap, so a cell whose top equals the window bottom is
            // still laid out.
            if (left > visible.right || right < visible.left || top > visible.bottom || bottom < visible.top) {
                continue;
            }

            // Adapter position equals the index in the cell list.
            View view = recycler.getViewForPosition(i);
            addView(view);

            int w = View.MeasureSpec.makeMeasureSpec(right - ci.left, View.MeasureSpec.EXACTLY);
            // DynamicContainer views get an unspecified height and may report one that differs
            // from their rectangle; other views are forced to the rectangle height.
            int h = (view instanceof DynamicContainer) ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) : View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY);

            Rect insets = new Rect();
            calculateItemDecorationsForChild(view, insets);

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

            // Margins and decoration insets come out of the exact specs, so the decorated,
            // margined view fills the cell rectangle.
            final int widthSpec = updateSpecWithExtra(w, lp.leftMargin + insets.left, lp.rightMargin + insets.right);
            final int heightSpec = updateSpecWithExtra(h, lp.topMargin + insets.top, lp.bottomMargin + insets.bottom);

            view.measure(widthSpec, heightSpec);
            // The cell rect holds the view with its margins and decoration insets.
            int cellHeight = view.getMeasuredHeight() + lp.topMargin + insets.top + lp.bottomMargin + insets.bottom;

            layoutDecoratedWithMargins(view, r.left, tmpScroll + r.top, r.right, tmpScroll + r.top + cellHeight);

            // This cell's bottom becomes top plus the measured height, and every later cell in the
            // list moves by the difference: a 200-high cell measured at 260 moves a later cell
            // from 400..600 to 460..660. Later iterations test these updated rectangles against
            // the same window.
            if (cellHeight != r.height()) {

                int oldHeight = r.height();
                int newHeight = cellHeight;
                int delta = newHeight - oldHeight;
                for (int idx = i; idx < cells.size(); idx++) {
                    SectionLayoutView.CellInfo old = cells.get(idx);
                    cells.set(idx, new SectionLayoutView.CellInfo(old.cellId, old.type, old.item, old.left, i == idx ? old.top : old.top + delta, old.right, i == idx ? old.top + newHeight : old.bottom + delta));
                }
            }
        }
    }

    @Override
    public final boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // Returning true marks the focus request as handled, so RecyclerView does not scroll the
        // focused child into view.
        return true;
    }

    @Override
    public final void scrollToPosition(int position) {
        SectionLayoutAdapter sla = (SectionLayoutAdapter) recyclerView.getAdapter();
        // A position past the last cell leaves pendingCell null, so layoutSections skips the jump.
        // The pendingPosition stored here is then left unreset.
        pendingCell = position >= 0 ? (position >= sla.cells.size() ? null : (SectionLayoutView.CellInfo) sla.cells.get(position)) : null;
        // layoutSections consumes this in the layout that requestLayout triggers.
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Nothing is laid out for pre-layout passes; children are positioned only in the real
        // pass.
        if (state.isPreLayout()) {
            return;
        }

        layoutSections(recycler, false);
    }
}
