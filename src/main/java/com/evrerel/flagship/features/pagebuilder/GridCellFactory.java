package com.evrerel.flagship.features.pagebuilder;

import com.evrerel.flagship.features.sections.model.Item;

/**
 * Makes the measured cells of a section grid: one per item, plus labels and borders.
 */
public interface GridCellFactory {

    /** Width of a vertical border (and height of a horizontal one) in pixels. */
    int getBorderSize();

    /**
     * Position, width and cellId are chosen by the iterator; the factory measures the height.
     */
    SectionLayoutView.CellInfo createCell(Item item, int left, int top, int width, String cellId);

    SectionLayoutView.CellInfo createLabelCell(Item item, int left, int top, int width, String cellId);

    SectionLayoutView.CellInfo createHorizontalBorderCell(Item item, int left, int top, int width, String cellId);

    /**
     * Takes a height, not a width, because a vertical border runs down the rows.
     */
    SectionLayoutView.CellInfo createVerticalBorderCell(Item item, int left, int top, int height, String cellId);
}
