/*
 * Runs columns in parallel like its parent and adds vertical border cells in the gaps between
 * them. distribute reserves one gap per border, sizes the columns from what is left, and records
 * each border's horizontal position. borderStarts tracks how far down each border has been drawn.
 * next emits a border segment whenever a border lags behind the columns' current position, and
 * only then advances the columns. Once everything is exhausted, hasNext sets edge flags on the
 * borders collected since the last flush.
 */
package com.evrerel.flagship.features.pagebuilder;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView.CellInfo;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.ScreenSize;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

public class ParallelBorderedGridIterator extends ParallelGridIterator {
    public final GridCellFactory cellFactory;
    public final ArrayList<CellInfo> pendingBorders = new ArrayList<CellInfo>();
    public final int[] borderStarts;
    public final int[] borderEnds;
    public final int gap;
    public final Item item;
    public boolean leftEdge;
    public boolean rightEdge;

    public ParallelBorderedGridIterator(ScreenSize screen, GridCellFactory cellFactory, LinkedList<GridIterator> iterators, float[] weights, int gap,
                                        Item item) {
        super(screen, iterators, weights);
        this.cellFactory = cellFactory;

        float weightSum = 0;
        for (float other : weights) {
            weightSum += other;
        }

        // When the weights sum to less than 1, each column gets a border, including after the last
        // one. Otherwise there is one fewer, between adjacent columns only. The sum is taken over
        // every supplied weight. For example, two iterators with weights {0.5, 0.5} get 1 border.
        int count = Math.max(0, weightSum < 1 ? iterators.size() : iterators.size() - 1);
        borderStarts = new int[count];
        borderEnds = new int[count];
        this.gap = gap;
        this.item = item;
    }

    @Override
    public final int getPosition() {
        // Reports no further down than the highest undrawn border start, so this iterator never
        // appears past rows its borders have not covered.
        int minPosition = Integer.MAX_VALUE;
        for (int start : borderStarts) {
            if (minPosition > start) {
                minPosition = start;
            }
        }

        return Math.min(super.getPosition(), minPosition);
    }

    @Override
    public final void distribute(int column, int row, int spanNorm) {
        for (int i = 0; i < borderStarts.length; ++i) {
            borderStarts[i] = row;
        }

        // For example, with span 100, one border and gap 4, the columns share 96. Weights 0.5/0.5
        // give 48 each, and the border sits at column+48. The clamp keeps widths non-negative.
        spanNorm -= borderStarts.length * gap;
        spanNorm = Math.max(0, spanNorm);

        ListIterator<GridIterator> it = iterators.listIterator();
        for (int i = 0, border = 0; it.hasNext(); ++i) {
            GridIterator iter = it.next();
            int iterWidth = Math.round(spanNorm * weights[i]);
            iter.initialize(column, row, iterWidth, idPrefix + "/" + i);
            column += iterWidth;
            // The last column gets no border entry when there are fewer borders than columns.
            if (border < borderEnds.length) {
                borderEnds[border++] = column;
            }
            column += gap;
        }
    }

    @Override
    public final CellInfo next() {
        int bottom = super.getPosition();
        CellInfo border = null;
        for (int i = 0; i < borderStarts.length; ++i) {
            int top = borderStarts[i];
            // A border that starts above the columns' position gets one segment down to that
            // position, and its start moves there. Only one border is handled per call. Others
            // lagging are emitted on later calls before any column cell.
            if (top < bottom) {
                int left = borderEnds[i];

                String borderId = idPrefix + "/" + i + "/verticalborder";
                border = cellFactory.createVerticalBorderCell(item, left, top, bottom - top, borderId);
                borderStarts[i] = bottom;
                pendingBorders.add(border);
                break;
            }
        }

        return border != null ? border : super.next();
    }

    @Override
    public final boolean hasNext() {
        boolean hasNext = super.hasNext();
        // The iterator stays alive while any border still lags, even after all columns are
        // exhausted.
        if (!hasNext) {
            int next = super.getPosition();
            for (int i = 0; i < borderStarts.length; ++i) {
                if (borderStarts[i] < next) {
                    hasNext = true;
                    break;
                }
            }
        }

        if (!hasNext) {
            for (CellInfo border : pendingBorders) {
                // leftEdge and rightEdge are never set in this class, so both flags stay false
                // unless assigned from outside.
                border.expanded = row == border.top && leftEdge;
                border.hidden = super.getPosition() == border.bottom && rightEdge;
            }
            // Clearing ensures repeated hasNext calls do not revisit borders that are already
            // flagged.
            pendingBorders.clear();
        }

        return hasNext;
    }
}
