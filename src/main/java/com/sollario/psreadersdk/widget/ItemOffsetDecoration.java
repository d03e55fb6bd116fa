/*
 * Adds spacing around RecyclerView items, picking the rule from the layout manager: grid and
 * staggered grid use column-based insets, linear uses fixed side and vertical gaps. The two
 * constructors differ in whether the first item is treated as a header. Each failure is reported
 * rather than thrown, leaving the offsets as set so far.
 */
package com.sollario.psreadersdk.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    public final boolean includeEdge;
    public final int horizontalSpacing;
    public final int verticalSpacing;
    public final boolean skipFirstItem;

    /**
     * Fixes skipFirstItem and includeEdge to true, so item 0 is kept out of grid column counts.
     */
    public ItemOffsetDecoration(int spacing, int verticalSpacing) {
        this.skipFirstItem = true;
        this.horizontalSpacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = true;
    }

    /**
     * Never skips the first item; includeEdge is the caller's choice.
     */
    public ItemOffsetDecoration(int spacing, int verticalSpacing, boolean includeEdge) {
        this.skipFirstItem = false;
        this.horizontalSpacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect,view,parent,state);

        try{
            // Gives -1 (NO_POSITION) when the view is not bound to an adapter item.
            int position = parent.getChildAdapterPosition(view);

            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
                int spanCount = manager.getSpanCount();
                int spanSize = manager.getSpanSizeLookup().getSpanSize(position);
                int column = position % spanCount;

                // With the first item skipped, later items count from one, e.g. spanCount 3 and
                // position 4 give position 3 and column 0.
                if (skipFirstItem && position > 0) {
                    position--;
                    column = position % spanCount;
                }
                // spanCount/spanSize gives the columns at this item's width, e.g. 4 spans and span
                // size 2 give 2; an item filling all spans counts as full span.
                applyGridOffsets(outRect, position, column, spanCount/spanSize, (spanCount == spanSize));
            }
            else if(parent.getLayoutManager() instanceof StaggeredGridLayoutManager)
            {
                int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();

                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // Staggered grids take the column from the item's layout params, since position
                // does not fix it.
                applyGridOffsets(outRect, position, lp.getSpanIndex(), spanCount, false);
            }
            else if (parent.getLayoutManager() instanceof LinearLayoutManager)
            {
                outRect.right = outRect.left = horizontalSpacing;
                // With edges, the top gap goes only above item 0 and every item gets a bottom gap;
                // without edges, only items after the first get a top gap.
                if (includeEdge)
                {
                    //include bottom
                    if(position == 0)
                        outRect.top = getTopOffset(parent,position);
                    outRect.bottom = getBottomOffset(parent,position);
                }
                else
                {
                    if (position > 0) {
                        outRect.top = getTopOffset(parent,position);
                    }
                }
            }
        } catch (Throwable t){
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, "ItemOffsetDecoration");
            contentEx.setInternalException(t);
            ReaderManager.reportError(contentEx);
        }
    }

    public final void applyGridOffsets(Rect outRect, int position, int column, int spanCount, boolean isFullSpan) {
        try {
            int spacingH = horizontalSpacing;
            int spacingV = verticalSpacing;

            if (includeEdge) {
                // Splits the spacing so outer edges get the full gap and gaps between items are
                // equal, e.g. spacing 12 and 3 columns: left/right 12/4, 8/8, 4/12.
                outRect.left = (spanCount - column) * spacingH / spanCount;
                outRect.right = (column + 1) * spacingH / spanCount;
                if(skipFirstItem)
                {
                    if (isFullSpan)
                    {
                        outRect.top = spacingV;
                    }
                }
                else {
                    // Only the first row gets a top gap; later rows rely on the bottom gap above
                    // them.
                    if (position < spanCount)
                        outRect.top = spacingV;
                }
                outRect.bottom = spacingV;
            } else {
                // Outer edges get no gap and inner gaps stay equal, e.g. spacing 12 and 3 columns:
                // left/right 0/8, 4/4, 8/0.
                outRect.left = column * spacingH / spanCount;
                outRect.right = (spanCount - 1 - column) * spacingH / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacingV;
                }
            }
        } catch (Throwable t) {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, "ItemOffsetDecoration");
            contentEx.setInternalException(t);
            ReaderManager.reportError(contentEx);
        }
    }


    /**
     * Returns verticalSpacing whatever the position; it is public and not final, so a subclass can
     * vary it.
     */
    public int getTopOffset(RecyclerView parent, int position) {
        return verticalSpacing;
    }

    /**
     * Like getTopOffset, returns verticalSpacing for each position.
     */
    public int getBottomOffset(RecyclerView parent, int position) {
        return verticalSpacing;
    }
}
