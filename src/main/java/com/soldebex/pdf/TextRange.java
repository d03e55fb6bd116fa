package com.soldebex.pdf;

/**
 * Represents a range of text.
 *
 * A `TextRange` is a bridge between the text in a PDF document and the document itself.
 *
 * By obtaining a `TextRange` either from user interactions, from search output or from text extraction,
 * one can query various properties of the text like the page number, the bounding boxes and the actual string.
 */
public class TextRange implements AutoCloseable
{
    /**
     * Native handle owned by this object; zero after destroy.
     */
    private long handle;


    public static native void Delete(long handle);

    public static native long TextRangeCreate();

    public static native int GetPageNumber(long handle);

    public static native double[] GetQuads(long handle);

    public static native String GetText(long handle);

    public static native String GetTextAfter(long handle, int count);

    public static native String GetTextBefore(long handle, int count);


    /**
     * Takes ownership of an existing native handle; the second parameter only separates this
     * constructor from the others.
     */
    public TextRange(long handle, Object ignored)
    {
        this.handle = handle;
    }

    /**
     * Returns a text range with default properties.
     *
     */
    public TextRange()
    {
        // Allocates a new native range, which must later be released by close or destroy.
        handle = TextRangeCreate();
    }


    /**
     * Closes this object and releases any system resources associated
     * with it.
     *
     */
    @Override
    public void close()
    {
        destroy();
    }

    /**
     * Destroys this text range, freeing any resources consumed by
     * it.
     *
     */
    public void destroy()
    {
        // The zero check makes repeated close, destroy and finalize calls harmless.
        if (handle != 0) {
            Delete(handle);
            handle = 0;
        }
    }

    /**
     * Called by GC
     *
     */
    @Override
    public void finalize()  throws Throwable
    {
        destroy();
    }

    /**
     * Returns the page number on which the text range is located.
     *
     */
    public int getPageNumber()
    {
        return GetPageNumber(handle);
    }

    /**
     * Returns the quads of every line of text within the range.
     *
     * Quads are represented by a sequence of points as follows:
     *
     * `(x0, y0, x1, y1, x2, y2, x3, y3)`
     *
     * Can then be visualized by connecting those coordinates.
     *
     */
    public double[] getQuads()
    {
        // Each quad takes eight doubles, so the array length is eight times the number of lines;
        // for example 16 values mean two lines.
        return GetQuads(handle);
    }

    /**
     * Returns the text encompassed in the text range.
     *
     */
    public String getText()
    {
        return GetText(handle);
    }

    /**
     * Returns the text following the text range.
     *
     */
    public String getTextAfter(int count)
    {
        // The count is passed straight to the native call.
        return GetTextAfter(handle, count);
    }

    /**
     * Returns the text preceding the text range.
     *
     */
    public String getTextBefore(int count)
    {
        return GetTextBefore(handle, count);
    }
}
