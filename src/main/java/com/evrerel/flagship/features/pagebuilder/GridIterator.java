package com.evrerel.flagship.features.pagebuilder;

import java.util.Iterator;

/**
 * Walks the cells of one part of a section grid: it is placed at a column and row with a span,
 * then yields cells top to bottom; its position is the row below the last cell it gave.
 */
public interface GridIterator extends Iterator<SectionLayoutView.CellInfo> {

    /**
     * ChainIterator reads getPosition from its delegate only once this is true, and falls back to
     * its own row before that.
     */
    boolean isInitialized();

    void initialize(int column, int row, int span, String idPrefix);

    int getPosition();
}
