/*
 * Merges cells from several child grid iterators laid out side by side. initialize splits the span
 * among the children by weight. Each next call then serves the unfinished, initialized child with
 * the smallest position, so the columns fill top-down in step. Null children are dropped together
 * with their weights at construction. next requires prior initialization.
 */
package com.evrerel.flagship.features.pagebuilder;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView.CellInfo;
import com.evrerel.flagship.features.sections.model.ScreenSize;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Iterator represents set of iterators running in parallel per column.
 */
public class ParallelGridIterator extends BaseGridIterator {

    /**
     * Holds only the non-null children, and index i matches weights[i].
     */
    public final ArrayList<GridIterator> iterators;
    /**
     * Only the first iterators.size() entries are meaningful. The trailing entries keep the
     * caller's values.
     */
    public final float[] weights;
    public int current;

    public ParallelGridIterator(ScreenSize screenSize, LinkedList<GridIterator> iterators, float[] weights) {
        super(screenSize);
        // Extra weights are allowed; null iterators are dropped below together with their
        // weights, so later iterators keep their own weights.
        if (weights.length < iterators.size()) {
            throw new IllegalArgumentException("weight must be specified for all iterators");
        }

        for (int i = 0, count = iterators.size(); i < count; ++i) {
            if (weights[i] < 0) {
                throw new IllegalArgumentException("weight[" + i + "] is les then 0 (" + weights[i] + ")");
            }
        }

        // The weights are cloned so compaction does not touch the caller's array. For example, [a,
        // null, b] with [0.3, 0.2, 0.5] becomes [a, b] with [0.3, 0.5, 0.5].
        this.weights = weights.clone();
        this.iterators = new ArrayList<GridIterator>(iterators.size());
        int index = 0;
        for (GridIterator iterator : iterators) {
            float weight = weights[index++];
            if (iterator == null) {
                continue;
            }
            this.weights[this.iterators.size()] = weight;
            this.iterators.add(iterator);
        }

        this.current = 0;
    }

    public void distribute(int column, int row, int spanNorm) {
        ListIterator<GridIterator> it = this.iterators.listIterator();
        while (it.hasNext()) {
            GridIterator iter = it.next();
            // Each width is rounded on its own, so the widths need not sum to the span. For
            // example, span 10 with 0.25/0.75 gives 3 and 8.
            int iterWidth = Math.round(spanNorm * weights[it.previousIndex()]);
            iter.initialize(
                    column, row, iterWidth, idPrefix + "/" + it.previousIndex());
            column += iterWidth;
        }
    }

    /**
     * Picks the child with the lowest position among those that have cells and are initialized. A
     * strict comparison gives ties to the lower index. If none qualifies, or there are no
     * children, startIndex comes back unchanged.
     */
    public final int chooseIterator(int startIndex) {
        if (iterators.isEmpty()) {
            return startIndex;
        }

        int selected = startIndex;
        int minRow = Integer.MAX_VALUE;
        int index = 0;
        for (GridIterator cursor : iterators) {
            if (cursor.hasNext()) {
                if (cursor.isInitialized() && cursor.getPosition() < minRow) {
                    minRow = cursor.getPosition();
                    selected = index;
                }
            }
            index++;
        }

        return selected;
    }

    @Override
    public CellInfo next() {
        checkInitialized();

        current = chooseIterator(current);
        // The bounds check covers an empty child list, where chooseIterator returns startIndex.
        if (current >= 0 && current < iterators.size()) {
            return iterators.get(current).next();
        } else {
            throw new NoSuchElementException("");
        }
    }

    @Override
    public boolean hasNext() {
        // This also moves current, so the next call to next starts from the child chosen here.
        current = chooseIterator(current);
        return current >= 0 && current < iterators.size()
                && iterators.get(current).hasNext();
    }

    @Override
    public void initialize(int column, int row, int span, String idPrefix) {
        super.initialize(column, row, span, idPrefix);
        // distribute builds child ids from idPrefix, so it runs after the base initialization.
        distribute(column, row, span);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("deletion is not supported");
    }

    @Override
    public int getPosition() {
        // The result is the minimum position of unfinished children, or, once all are done, the
        // furthest position any child reached. With no children it is Integer.MIN_VALUE.
        boolean from = false;
        int minRow = Integer.MAX_VALUE;
        int maxRow = Integer.MIN_VALUE;
        for (GridIterator iterator : this.iterators) {
            if (iterator.hasNext()) {
                minRow = Math.min(minRow, iterator.getPosition());
                from = true;
            } else {
                maxRow = Math.max(maxRow, iterator.getPosition());
            }
        }

        return from ? minRow : maxRow;
    }
}
