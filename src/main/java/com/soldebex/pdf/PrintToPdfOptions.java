/*
 * Holds print-to-PDF settings as entries in the inherited mDict dictionary, keyed by hyphenated
 * names such as page-width. Setters store numbers with putNumber, orientation with putText, and
 * return this for chaining. Getters read the same keys back and fall back to fixed defaults when
 * an entry is absent or a null object. getHandle passes on the dictionary's native handle.
 */
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

/**
 * A class containing all optional printing parameters
 */
public class PrintToPdfOptions extends OptionsBase {
    public PrintToPdfOptions() throws PDFNetException {
    }

    @Override
    public final long getHandle() throws PDFNetException {
        return mDict.__GetHandle();
    }

        /**
         * An unset margin reads as 18, not 0, unlike the page width and height.
         */
        public double getHorizontalPageMargin() throws PDFNetException {
        Obj t = mDict.findObj("horizontal-page-margin");
        if (t != null && !t.isNull()) {
            return t.getNumber();
        } else {
            return 18;
        }
    }

    /**
     * Reads 0 when page-height is unset, the same as getPageWidth.
     */
    public double getPageHeight() throws PDFNetException {
        Obj t = mDict.findObj("page-height");
        if (t != null && !t.isNull()) {
            return t.getNumber();
        } else {
            return 0;
        }
    }

    /**
     * Orientation is text, read with getAsPDFText; an unset entry gives "".
     */
    public String getPageOrientation() throws PDFNetException {
        Obj t = mDict.findObj("page-orientation");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    public double getPageWidth() throws PDFNetException {
        Obj t = mDict.findObj("page-width");
        if (t != null && !t.isNull()) {
            return t.getNumber();
        } else {
            return 0;
        }
    }

    /**
     * Falls back to 18 like the horizontal margin when vertical-page-margin is unset.
     */
    public double getVerticalPageMargin() throws PDFNetException {
        Obj t = mDict.findObj("vertical-page-margin");
        if (t != null && !t.isNull()) {
            return t.getNumber();
        } else {
            return 18;
        }
    }

    /**
     * Stored as a number, so getHorizontalPageMargin reads it back via getNumber.
     */
    public PrintToPdfOptions setHorizontalPageMargin(double value) throws PDFNetException {
        putNumber("horizontal-page-margin", value);
        return this;
    }

    public PrintToPdfOptions setPageHeight(double value) throws PDFNetException {
        putNumber("page-height", value);
        return this;
    }

    /**
     * The only setter here using putText, matching getPageOrientation's text read.
     */
    public PrintToPdfOptions setPageOrientation(String value) throws PDFNetException {
        putText("page-orientation", value);
        return this;
    }

    public PrintToPdfOptions setPageWidth(double value) throws PDFNetException {
        putNumber("page-width", value);
        return this;
    }

    public PrintToPdfOptions setVerticalPageMargin(double value) throws PDFNetException {
        putNumber("vertical-page-margin", value);
        return this;
    }

    /**
     * Delegates the JSON string to the OptionsBase constructor.
     */
    public PrintToPdfOptions(String jsonString) throws PDFNetException {
        super(jsonString);
    }
}
