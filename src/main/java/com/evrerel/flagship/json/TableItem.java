package com.evrerel.flagship.json;

import java.util.List;

/**
 * A table block of an article body as read from its JSON: its header row and its body rows of
 * cells. TableMapper maps it.
 */
public class TableItem extends BaseItem {
    private List<Cell> headerRow;
    /**
     * Each inner list is one body row of cells, from top to bottom.
     */
    private List<List<Cell>> rows;

    public final List<Cell> getHeaderRow() {
        return headerRow;
    }

    public final List<List<Cell>> getRows() {
        return rows;
    }

    /** One cell: its width, its content and whether it is a header cell. */
    public static class Cell {
        /**
         * Boxed, so it is null when the cell gives no width.
         */
        private Integer width;
        private String content;
        private boolean header;

        public final Integer getWidth() {
            return width;
        }

        public final String getContent() {
            return content;
        }

        public final boolean isHeader() {
            return header;
        }

        /**
         * Only sets the flag and nothing clears it, so a marked cell stays a header cell.
         */
        public final void markAsHeader() {
            header = true;
        }
    }
}
