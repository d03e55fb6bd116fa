package com.soldebex.layout;

import com.soldebex.common.PDFNetException;

import java.util.HashMap;

/**
 * Represents a cell in a Table.
 **/
public class TableCell extends ContentNode {

    /**
     * Constructs a new TableCell object.
     **/
    public TableCell(long sdf) {
        // The handle is passed straight to ContentNode; no check is made here, so a zero or stale
        // handle only fails later in a native call.
        super(sdf);
    }

    // ELEMENTS
    /**
     * Add a Paragraph node to this cell.
     *
     * @return the paragraph that was added.
     */
    public Paragraph addParagraph() throws PDFNetException {
        // Each call creates a new native child node, so calling twice adds two paragraphs rather
        // than returning the same one.
        long sdf = AddParagraph(mImpl);
        return new Paragraph(sdf);
    }

    /**
     * Add a Table node to this cell.
     *
     * @return the table that was added
     */
    public Table addTable() throws PDFNetException {
        // A nested table is created inside this cell; the returned wrapper shares the native node
        // and is not a copy.
        long sdf = AddTable(mImpl);
        return new Table(sdf);
    }

    // PROPERTIES
    /**
     * Get the border thickness of this table cell.
     *
     * @return the double border thickness of this table cell.
     */
    public double getBorderThickness() throws PDFNetException {
        return GetBorderThickness(mImpl);
    }

    /**
     * Get the height of this table cell.
     *
     * @return the double height of this table cell.
     */
    public double getHeight() throws PDFNetException {
        return GetHeight(mImpl);
    }

    /**
     * Get the horizontal alignment of this table cell.
     *
     * @return the horizontal alignment of this table cell.
     */
    public CellAlignmentHorizontalVals getHorizontalAlignment() throws PDFNetException {
        int val = GetHorizontalAlignment(mImpl);
        // fromValue returns null when the native code reports a value outside 1..3, so callers
        // must allow for a null alignment.
        return CellAlignmentHorizontalVals.fromValue(val);
    }

    /**
     * Get the vertical alignment of this table cell.
     *
     * @return the vertical alignment of this table cell.
     */
    public CellAlignmentVerticalVals getVerticalAlignment() throws PDFNetException {
        int val = GetVerticalAlignment(mImpl);
        // As with the horizontal case, any value other than 1, 2 or 3 maps to null rather than
        // throwing.
        return CellAlignmentVerticalVals.fromValue(val);
    }

    /**
     * Get the width of this table cell.
     *
     * @return the double width of this table cell.
     */
    public double getWidth() throws PDFNetException {
        return GetWidth(mImpl);
    }

    /**
     * Merges the cells down by count of cells.
     * @param count The number of cells to merge down.
     *
     * @return the merged cell.
     */
    public TableCell mergeCellsDown(int count) throws PDFNetException {
        // The native call returns the handle of the merged cell, which may be a different node
        // from this one, so use the returned cell afterwards.
        long sdf = MergeCellsDown(mImpl, count);
        return new TableCell(sdf);
    }

    /**
     * Merges the cells right by count of cells.
     * @param count The number of cells to merge right.
     *
     * @return the merged cell.
     */
    public TableCell mergeCellsRight(int count) throws PDFNetException {
        // The count is passed through unchecked; zero, negative or out-of-range values are left to
        // the native code to reject.
        long sdf = MergeCellsRight(mImpl, count);
        return new TableCell(sdf);
    }

    /**
     * Sets the background color of this table cell.
     *
     * @param red The red component of the background color represented as a number between 0 and 255.
     * @param green The green component of the background color represented as a number between 0 and 255.
     * @param blue The blue component of the background color represented as a number between 0 and 255.
     */
    public void setBackgroundColor(int red, int green, int blue) throws IllegalArgumentException, PDFNetException {
        // Validation runs before the native call so an out-of-range component such as 256 throws
        // IllegalArgumentException and nothing is changed.
        ColorValidator.validateRgb(red, green, blue);
        SetBackgroundColor(mImpl, red, green, blue);
    }

    /**
     * Sets the border of this table cell.
     *
     * @param borderThickness The thickness of the border.
     * @param red The red component of the border color represented as a number between 0 and 255.
     * @param green The green component of the border color represented as a number between 0 and 255.
     * @param blue The blue component of the border color represented as a number between 0 and 255.
     */
    public void setBorder(double borderThickness, int red, int green, int blue) throws PDFNetException {
        // Unlike setBackgroundColor, the colour components here are not range-checked before
        // reaching native code.
        SetBorder(mImpl, borderThickness, red, green, blue);
    }

    /**
     * Set the height of this table cell.
     *
     * @param height The height to set.
     */
    public void setHeight(double height) throws PDFNetException {
        SetHeight(mImpl, height);
    }

    /**
     * Set the horizontal alignment of this table cell.
     *
     * @param alignment The horizontal alignment to set.
     */
    public void setHorizontalAlignment(CellAlignmentHorizontalVals alignment) throws PDFNetException {
        // A null alignment throws NullPointerException here, before any native call is made.
        SetHorizontalAlignment(mImpl, alignment.value);
    }

    /**
     * Set the vertical alignment of this table cell.
     *
     * @param alignment The vertical alignment to set.
     */
    public void setVerticalAlignment(CellAlignmentVerticalVals alignment) throws PDFNetException {
        // A null alignment throws NullPointerException when its value is read.
        SetVerticalAlignment(mImpl, alignment.value);
    }

    /**
     * Set the width of this table cell.
     *
     * @param width The width to set.
     */
    public void setWidth(double width) throws PDFNetException {
        SetWidth(mImpl, width);
    }

    /**
     * An enum for horizontal alignment values for table cell
     */
    public enum CellAlignmentHorizontalVals {
        e_alignment_left(1),
        e_alignment_middle(2),
        e_alignment_right(3);


        /**
         * Filled once in the static block from the enum constants, giving an int-to-constant
         * lookup for fromValue.
         */
        private static HashMap<Integer, CellAlignmentHorizontalVals> byValue = new HashMap<Integer, CellAlignmentHorizontalVals>();

        static {
            for (CellAlignmentHorizontalVals val : CellAlignmentHorizontalVals.values()) {
                byValue.put(val.value, val);
            }
        }

        public static CellAlignmentHorizontalVals fromValue(int value) {
            // Returns null for any value that has no constant, such as 0 or 4.
            return byValue.get(value);
        }

        final int value;

        CellAlignmentHorizontalVals(int value) {
            this.value = value;
        }
    }

    /**
     * An enum for vertical alignment values for table cell
     */
    public enum CellAlignmentVerticalVals {
        e_alignment_top(1),
        e_alignment_center(2),
        e_alignment_bottom(3);


        /**
         * Built once at class initialisation; the enum values must stay unique or a later constant
         * would replace an earlier one.
         */
        private static HashMap<Integer, CellAlignmentVerticalVals> byValue = new HashMap<Integer, CellAlignmentVerticalVals>();

        static {
            for (CellAlignmentVerticalVals val : CellAlignmentVerticalVals.values()) {
                byValue.put(val.value, val);
            }
        }

        public static CellAlignmentVerticalVals fromValue(int value) {
            // Unknown values give null, not an exception.
            return byValue.get(value);
        }

        final int value;

        CellAlignmentVerticalVals(int value) {
            this.value = value;
        }
    }


    public static native long AddParagraph(long sdf) throws PDFNetException;
    public static native long AddTable(long sdf) throws PDFNetException;
    public static native double GetBorderThickness(long sdf) throws PDFNetException;
    public static native double GetHeight(long sdf) throws PDFNetException;
    public static native int GetHorizontalAlignment(long sdf) throws PDFNetException;
    public static native int GetVerticalAlignment(long sdf) throws PDFNetException;
    public static native double GetWidth(long sdf) throws PDFNetException;
    public static native long MergeCellsDown(long sdf, int count) throws PDFNetException;
    public static native long MergeCellsRight(long sdf, int count) throws PDFNetException;
    public static native void SetBackgroundColor(long sdf, int red, int green, int blue) throws PDFNetException;
    public static native void SetBorder(long sdf, double thickness, int red, int green, int blue) throws PDFNetException;
    public static native void SetHeight(long sdf, double height) throws PDFNetException;
    public static native void SetHorizontalAlignment(long sdf, int alignment) throws PDFNetException;
    public static native void SetVerticalAlignment(long sdf, int alignment) throws PDFNetException;
    public static native void SetWidth(long sdf, double width) throws PDFNetException;

    
    /**
     * Add a Paragraph node containing the given text to this cell.
     *
     * @param text the text of the new paragraph.
     * @return the paragraph that was added.
     **/
    public Paragraph addParagraph(String text) throws PDFNetException {
        // The paragraph is created first and the text added afterwards, so if addText fails an
        // empty paragraph is already left in the cell.
        long sdf = AddParagraph(mImpl);
        Paragraph paragraph = new Paragraph(sdf);
        paragraph.addText(text);
        return paragraph;
    }

}
