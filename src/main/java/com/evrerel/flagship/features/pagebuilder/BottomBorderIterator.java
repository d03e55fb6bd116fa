/*
 * Yields at most one horizontal border cell for an item, placed at the grid position given to
 * initialize. The cell exists only when the item's bottom border style is set and is not NONE.
 * next builds it through the cell factory and advances the reported position by the cell's height.
 */
package com.evrerel.flagship.features.pagebuilder;

import com.evrerel.flagship.features.sections.model.BorderStyle;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.ScreenSize;

import java.util.NoSuchElementException;

public class BottomBorderIterator extends BaseGridIterator {

    public final Item item;
    public final GridCellFactory cellFactory;

    public boolean hasBorder;

    public int rowOffset;
    public int column2;
    public int row2;
    public int span2;

    public BottomBorderIterator(GridCellFactory cellFactory, Item item, ScreenSize screenSize) {
        super(screenSize);
        this.item = item;
        this.cellFactory = cellFactory;
        BorderStyle style = item.getBorderBottomStyle();
        this.hasBorder =
                (style != null) && (style != BorderStyle.BORDER_BOTTOM_STYLE_NONE);
    }

    @Override
    public final int getPosition() {
        return rowOffset;
    }

    @Override
    public final boolean hasNext() {
        return hasBorder;
    }

    @Override
    public final SectionLayoutView.CellInfo next() {
        // The exhausted check runs before the initialized check, so a borderless item throws
        // NoSuchElementException even when uninitialized.
        if (!hasBorder) {
            throw new NoSuchElementException(
                    "Item has no border or the border already has been iterated");
        }
        checkInitialized();
        // Cleared before the factory call, so the border counts as consumed even if cell creation
        // throws.
        hasBorder = false;
        SectionLayoutView.CellInfo info =
                cellFactory.createHorizontalBorderCell(item, column2, row2, span2, idPrefix);
        // For example, initialized at row 3 with a cell whose top is 3 and bottom is 4,
        // getPosition then returns 4.
        rowOffset += (info.bottom - info.top);
        return info;
    }

    @Override
    public final void remove() {
    }

    @Override
    public final void initialize(int column, int row, int span, String idPrefix) {
        super.initialize(column, row, span, idPrefix);
        this.column2 = column;
        this.row2 = row;
        this.span2 = span;
        // The position stays at the starting row until the border is emitted.
        rowOffset = row;
    }
}
