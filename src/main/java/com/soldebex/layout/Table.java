/*
 * Wraps a native table handle for adding rows, reaching cells by row and column, setting the
 * default column width, row height and border, and reading counts and sizes. The handle goes to
 * ContentElement unchanged, so every method passes the inherited mImpl to the native side.
 */
package com.soldebex.layout;

import com.soldebex.common.PDFNetException;

public class Table extends ContentNode {

    public Table(long impl) {
        super(impl);
    }

    public native static long AddTableRow(long object) throws PDFNetException;
    public native static long GetTableCell(long object, int row, int column) throws PDFNetException;
    public native static void SetDefaultColumnWidth(long object, double width) throws PDFNetException;
    public native static void SetDefaultRowHeight(long object, double height) throws PDFNetException;
    public native static void SetBorder(long object, double thickness, int red, int green, int blue) throws PDFNetException;

    public native static int GetNumColumns(long object) throws PDFNetException;
    public native static int GetNumRows(long object) throws PDFNetException;
    public native static double GetBorderThickness(long object) throws PDFNetException;
    public native static double GetDefaultRowHeight(long object) throws PDFNetException;

    public TableRow addTableRow() throws PDFNetException {
        return new TableRow(AddTableRow(mImpl));
    }

    public TableCell getTableCell(int row, int column) throws PDFNetException {
        // Row and column go to the native side as given, and the result is wrapped without a zero
        // check, so a TableCell object is returned for whatever handle the native call yields.
        return new TableCell(GetTableCell(mImpl, row, column));
    }

    public void setDefaultColumnWidth(double width) throws PDFNetException {
        SetDefaultColumnWidth(mImpl, width);
    }

    public void setDefaultRowHeight(double height) throws PDFNetException {
        SetDefaultRowHeight(mImpl, height);
    }

    public void setBorder(double thickness, int r, int g, int b) throws IllegalArgumentException, PDFNetException {
        // Validation runs before the native call, so if it throws IllegalArgumentException,
        // SetBorder is never reached.
        ColorValidator.validateRgb(r, g, b);
        SetBorder(mImpl, thickness, r, g, b);
    }

    public int getNumRows() throws PDFNetException {
        return GetNumRows(mImpl);
    }

    public int getNumColumns() throws PDFNetException {
        return GetNumColumns(mImpl);
    }

    public double getBorderThickness() throws PDFNetException {
        return GetBorderThickness(mImpl);
    }

    public double getDefaultRowHeight() throws PDFNetException {
        return GetDefaultRowHeight(mImpl);
    }
}
