/*
 * Wraps a native content-element handle and offers checked conversions to each concrete layout
 * type. Every as* method passes the stored handle to its native cast, wraps a nonzero result in
 * the matching Java class and returns null when the native side returns zero. Callers can
 * therefore probe an element of unknown type, such as one from ContentNodeIterator.next, by trying
 * conversions in turn.
 */
package com.soldebex.layout;

import com.soldebex.common.PDFNetException;

public class ContentElement {
    /**
     * Handle used by ContentElement and ContentNode code. List and ListItem store a converted
     * handle here and keep their own handle in a shadowing field.
     */
    protected long mImpl;

    public ContentElement(long impl) {
        mImpl = impl;
    }

    private native static long AsContentNode(long object) throws PDFNetException;
    private native static long AsList(long object) throws PDFNetException;
    private native static long AsListItem(long object) throws PDFNetException;
    private native static long AsParagraph(long object) throws PDFNetException;
    private native static long AsTable(long object) throws PDFNetException;
    private native static long AsTableCell(long object) throws PDFNetException;
    private native static long AsTableRow(long object) throws PDFNetException;
    private native static long AsTextRun(long object) throws PDFNetException;

    public ContentNode asContentNode() throws PDFNetException {
        long contentNode = AsContentNode(mImpl);
        // Zero from the native cast means the element is not a content node; the same zero-to-null
        // rule holds for every as* method below.
        if(contentNode != 0) {
            return new ContentNode(contentNode);
        } else {
            return null;
        }
    }

    public List asList() throws PDFNetException {
        long list = AsList(mImpl);
        if(list != 0) {
            return new List(list);
        } else {
            return null;
        }
    }

    public ListItem asListItem() throws PDFNetException {
        long listItem = AsListItem(mImpl);
        if(listItem != 0) {
            return new ListItem(listItem);
        } else {
            return null;
        }
    }

    public Paragraph asParagraph() throws PDFNetException {
        long paragraph = AsParagraph(mImpl);
        if(paragraph != 0) {
            return new Paragraph(paragraph);
        } else {
            return null;
        }
    }

    public Table asTable() throws PDFNetException {
        long table = AsTable(mImpl);
        if(table != 0) {
            return new Table(table);
        } else {
            return null;
        }
    }

    public TableCell asTableCell () throws PDFNetException {
        long tableCell = AsTableCell(mImpl);
        if(tableCell != 0) {
            return new TableCell(tableCell);
        } else {
            return null;
        }
    }

    public TableRow asTableRow() throws PDFNetException {
        long tableRow = AsTableRow(mImpl);
        if(tableRow != 0) {
            return new TableRow(tableRow);
        } else {
            return null;
        }
    }

    public TextRun asTextRun() throws PDFNetException {
        long textRun = AsTextRun(mImpl);
        if(textRun != 0) {
            return new TextRun(textRun);
        } else {
            return null;
        }
    }

    /**
     * Unlike the as* methods, this makes no native check and wraps the same handle directly, so it
     * never returns null.
     */
    public TextStyledElement getTextStyledElement() {
        return new TextStyledElement(mImpl);
    }
}
