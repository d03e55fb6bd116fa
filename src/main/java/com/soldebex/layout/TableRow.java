package com.soldebex.layout;

import com.soldebex.common.PDFNetException;

/**
 * Represents a row in a table.
 **/
public class TableRow extends ContentNode {

    /**
     * Constructs a new TableRow object.
     **/
    public TableRow(long sdf) {
        // Wraps an existing native handle without checking it.
        super(sdf);
    }

    // ELEMENTS
    /**
     * Adds a TableCell node to this row.
     *
     * @return the cell that was added.
     */
    public TableCell addTableCell() throws PDFNetException {
        // Each call appends a new native cell to this row; the returned wrapper refers to that new
        // node.
        long sdf = AddTableCell(mImpl);
        return new TableCell(sdf);
    }

    // PROPERTIES
    /**
     * Get the number of columns in this row.
     *
     * @return the number of columns in this row.
     */
    public int getNumColumns() throws PDFNetException {
        return GetNumColumns(mImpl);
    }

    /**
     * Set the row height of this row.
     *
     * @param height The height to set.
     */
    public void setRowHeight(double height) throws PDFNetException {
        // The height is handed to native code unchecked; negative or zero values are not rejected
        // here.
        SetRowHeight(mImpl, height);
    }


    public static native long AddTableCell(long sdf) throws PDFNetException;
    public static native int GetNumColumns(long sdf) throws PDFNetException;
    public static native void SetRowHeight(long sdf, double height) throws PDFNetException;


}
