/*
 * One table cell with a width, content and a header flag, all nullable.
 */
package com.evrerel.flagship.features.articles.models;

public class TableCellModel {

    public Integer width;
    public String content;
    public Boolean header;

    public TableCellModel() {
    }

    public TableCellModel(Integer width, String content, Boolean header) {
        this.width = width;
        this.content = content;
        this.header = header;
    }

    /**
     * The header flag is printed as isHeader, and null fields print as null.
     */
    @Override
    public final String toString() {
        return "TableCellModel{width=" + this.width + ", content=\'" + this.content + "\', isHeader=" + this.header + '}';
    }

    /**
     * Ignores its argument and leaves all fields null.
     */
    public TableCellModel(int i) {
    }
}
