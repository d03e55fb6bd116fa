/*
 * Grid iterator that yields exactly one label cell for its item, placed by the cell factory at the
 * column, row and span given to initialize. initialize must come before next. getPosition reports
 * the row reached so far.
 */
package com.evrerel.flagship.features.pagebuilder;

import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.ScreenSize;

import java.util.NoSuchElementException;

class LabelIterator extends BaseGridIterator {

    public final GridCellFactory cellFactory;
    public final Item item;
    public boolean pending = true;
    public int spanUsed = 0;

    public LabelIterator(GridCellFactory cellFactory, Item item, ScreenSize screen) {
        super(screen);
        this.cellFactory = cellFactory;
        this.item = item;
    }

    @Override
    public final boolean hasNext() {
        return pending;
    }

    @Override
    public final SectionLayoutView.CellInfo next() {
        checkInitialized();
        if (!pending) {
            throw new NoSuchElementException();
        }

        pending = false;
        SectionLayoutView.CellInfo cellInfo = cellFactory.createLabelCell(item, column, row, span, idPrefix);
        // The position advances by the label's height. For example, initialized at row 4 with a
        // cell from top 4 to bottom 6, spanUsed becomes 6.
        spanUsed += cellInfo.bottom - cellInfo.top;
        return cellInfo;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getPosition() {
        return spanUsed;
    }

    @Override
    public final void initialize(int column, int row, int span, String idPrefix) {
        super.initialize(column, row, span, idPrefix);
        // Before the label is emitted, the position is the starting row itself.
        spanUsed = row;
    }
}
