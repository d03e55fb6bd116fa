/*
 * Wraps a native list handle for adding items, continuing numbering, choosing a number format,
 * setting the start index and reading the level and identifier. Two handles are kept. The
 * constructor converts the list handle with AsContentElement and hands that to ContentElement,
 * while the original list handle stays in this class's own mImpl, which every List method passes
 * to its native call.
 */
package com.soldebex.layout;

import com.soldebex.common.PDFNetException;

import java.util.HashMap;

public class List extends ContentNode {
    /**
     * Shadows ContentElement.mImpl. Code declared in ContentElement and ContentNode, such as the
     * as* methods and getContentNodeIterator, still reads the converted handle, not this one.
     */
    protected long mImpl;

    public List(long impl) throws PDFNetException {
        super(AsContentElement(impl));
        mImpl = impl;
    }

    public native static long AsContentElement(long object) throws PDFNetException;
    public native static long AddItem(long object) throws PDFNetException;
    public native static void ContinueList(long object) throws PDFNetException;
    public native static void SetNumberFormat(long object, int format, String leftPresentation, boolean addSpaceAfterTab) throws PDFNetException;
    public native static void SetStartIndex(long object, int startIndex) throws PDFNetException;
    public native static int Level(long object) throws PDFNetException;
    public native static int Id(long object) throws PDFNetException;

    public ListItem addItem() throws PDFNetException {
        return new ListItem(AddItem(mImpl));
    }

    public void continueList() throws PDFNetException {
        ContinueList(mImpl);
    }

    public void setNumberFormat(ListItemNumberFormat format) throws PDFNetException {
        // The short form uses "." as the left presentation and adds no space after the tab.
        SetNumberFormat(mImpl,  format.value, ".", false);
    }

    public void setNumberFormat(ListItemNumberFormat format, String leftPresentation, boolean addSpaceAfterTab) throws PDFNetException {
        SetNumberFormat(mImpl, format.value, leftPresentation, addSpaceAfterTab);
    }

    public void setStartIndex(int startIndex) throws PDFNetException {
        SetStartIndex(mImpl, startIndex);
    }

    public int getIndentationLevel() throws PDFNetException {
        return Level(mImpl);
    }

    public int getListIdentifier() throws PDFNetException {
        return Id(mImpl);
    }

    public TextStyledElement getLabelStyle() throws PDFNetException {
        // Converts the list handle again with AsContentElement, the same call the constructor
        // makes, and returns the result wrapped as a TextStyledElement.
        long handle = AsContentElement(mImpl);
        return new TextStyledElement(handle);
    }

    public enum ListItemNumberFormat {
        e_none(0),
        e_decimal(1),
        e_lower_roman(2),
        e_upper_roman(3),
        e_lower_letter(4),
        e_upper_letter(5),
        e_ordinal(6),
        e_ordinal_text(7),
        e_chinese_counting(8),
        e_chinese_counting_thousand(9),
        e_cardinal_text(10),
        e_decimal_zero(11);

        final int value;
        private static HashMap<Integer, ListItemNumberFormat> byValue = new HashMap<Integer, ListItemNumberFormat>();

        ListItemNumberFormat(int value) {
            this.value = value;
        }

        static {
            for (ListItemNumberFormat listItemNumberFormat : ListItemNumberFormat.values()) {
                byValue.put(listItemNumberFormat.value, listItemNumberFormat);
            }
        }
    }
}
