package com.soldebex.layout;

import com.soldebex.common.PDFNetException;

/**
 * Represents a text fragment that is a part of a paragraph.
 **/
public class TextRun extends ContentElement {

    /**
     * Constructs a new TextRun object.
     **/
    public TextRun(long sdf) {
        // Wraps an existing native handle; no validation happens in Java.
        super(sdf);
    }

    /**
     * Gets the string value of the run's text.
     *
     * @return the string value of the run's text.
     */
    public String getText() throws PDFNetException {
        return GetText(mImpl);
    }

    /**
     * Sets the string value of the run's text.
     *
     * @param text the string value to set the run's text to.
     */
    public void setText(String text) throws PDFNetException {
        // The string is passed unchanged to native code; null handling is decided there.
        SetText(mImpl, text);
    }


    public static native String GetText(long sdf) throws PDFNetException;
    public static native void SetText(long sdf, String text) throws PDFNetException;


}
