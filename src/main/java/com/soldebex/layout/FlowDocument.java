package com.soldebex.layout;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.PDFDoc;

/**
 * Owns a native document handle; call close or destroy when done, since finalize is only a
 * fallback.
 */
public class FlowDocument implements AutoCloseable {
    public native static long Create() throws PDFNetException;

    public native static void Destroy(long handle) throws PDFNetException;

    public native static long AddList(long handle) throws PDFNetException;

    public native static long AddParagraph(long handle) throws PDFNetException;

    public native static long AddTable(long handle) throws PDFNetException;

    public native static long GetBody(long handle) throws PDFNetException;

    public native static void SetDefaultMargins(long handle, double left, double top, double right, double bottom) throws PDFNetException;

    public native static void SetDefaultPageSize(long handle, double width, double height) throws PDFNetException;

    public native static long PaginateToPDF(long handle) throws PDFNetException;

    private long handle;

    /**
     * Default constructor for a new FlowDocument.
     */
    public FlowDocument() throws PDFNetException {
        handle = Create();
    }

    @Override
    public void close() throws PDFNetException {
        destroy();
    }

    public void destroy() throws PDFNetException {
        // Zeroing the handle after Destroy makes repeated close, destroy and finalize calls
        // harmless instead of freeing twice.
        if (handle != 0) {
            Destroy(handle);
            handle = 0;
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Runs destroy on collection in case the caller never closed the document.
        destroy();
    }

    /**
     * Adds a new List instance to the document.
     * @return the created list.
     */
    public List addList() throws PDFNetException {
        return new List(AddList(handle));
    }

    /**
     * Adds a new Paragraph instance to the document.
     * @return the created paragraph.
     */
    public Paragraph addParagraph() throws PDFNetException {
        return new Paragraph(AddParagraph(handle));
    }

    /**
     * Adds a new Paragraph instance with the given text to the document.
     * @param markdownString
     * @return the created paragraph with the input text.
     */
    public Paragraph addParagraph(String markdownString) throws PDFNetException {
        // The paragraph is attached to the document before the text is added, so if addText throws
        // an empty paragraph remains in the document.
        Paragraph paragraph = new Paragraph(AddParagraph(handle));
        paragraph.addText(markdownString);
        return paragraph;
    }

    /**
     * Adds a new Table instance to the document.
     * @return the created table.
     */
    public Table addTable() throws PDFNetException {
        return new Table(AddTable(handle));
    }

    /**
     * Gets the document body.
     */
    public ContentNode getBody() throws PDFNetException {
        return new ContentNode(GetBody(handle));
    }

    /**
     * Sets the default document margins.
     * The default margins are used when a page has no margins or some of its margins are unspecified.
     * @param left - The left margin in points for pages that do not explicitly assign a value.
     * @param top - The top margin in points for pages that do not explicitly assign a value.
     * @param right - The right margin in points for pages that do not explicitly assign a value.
     * @param bottom - The bottom margin in points for pages that do not explicitly assign a value.
     * @throws PDFNetException
     */
    public void setDefaultMargins(double left, double top, double right, double bottom) throws PDFNetException {
        // Values are in points and apply only to pages with no margin of their own, for example 72
        // gives one inch on each unset side.
        SetDefaultMargins(handle, left, top, right, bottom);
    }

    /**
     * Sets the default page size.
     * The default page size is used when a page has no defined size.
     * @param width - The page width in points for pages that do not explicitly assign a value.
     * @param height - The page height in points for pages that do not explicitly assign a value.
     * @throws PDFNetException
     */
    public void setDefaultPageSize(double width, double height) throws PDFNetException {
        // For example 612 by 792 points gives a letter-size page when a page sets no size.
        SetDefaultPageSize(handle, width, height);
    }

    /**
     * Paginates the document to a new PDF document
     * @return the paginated document
     */
    public PDFDoc paginateToPDF() throws PDFNetException {
        // Layout runs on the native side and the result is wrapped as a separate PDFDoc.
        return PDFDoc.__Create(PaginateToPDF(handle));
    }
}
