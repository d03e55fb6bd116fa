/*
 * Wraps a native list item handle that can hold nested lists and paragraphs. Like List, it passes
 * AsContentElement(impl) to ContentElement and keeps the raw item handle in its own shadowing
 * mImpl, which its add and getter methods use. The addParagraph overload that takes text creates
 * the paragraph first and then adds the string to it as a text run.
 */
package com.soldebex.layout;

import com.soldebex.common.PDFNetException;

public class ListItem extends ContentNode {
    protected long mImpl;

    public ListItem(long impl) throws PDFNetException {
        super(AsContentElement(impl));
        mImpl = impl;
    }

    public native static long AsContentElement(long object) throws PDFNetException;
    public native static long AddList(long object) throws PDFNetException;
    public native static long AddParagraph(long object) throws PDFNetException;
    public native static int Index(long object) throws PDFNetException;
    public native static int Level(long object) throws PDFNetException;
    public native static int Id(long object) throws PDFNetException;

    public List addList() throws PDFNetException {
        return new List(AddList(mImpl));
    }

    public Paragraph addParagraph() throws PDFNetException {
        return new Paragraph(AddParagraph(mImpl));
    }

    public Paragraph addParagraph(String markdownString) throws PDFNetException {
        Paragraph paragraph = new Paragraph(AddParagraph(mImpl));
        paragraph.addText(markdownString);
        return paragraph;
    }

    public int getItemIndex() throws PDFNetException {
        return Index(mImpl);
    }

    public int getIndentationLevel() throws PDFNetException {
        return Level(mImpl);
    }

    public int getListIdentifier() throws PDFNetException {
        return Id(mImpl);
    }
}
