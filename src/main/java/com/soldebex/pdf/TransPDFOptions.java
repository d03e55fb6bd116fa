package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

/**
 * Options for generating or applying an Xliff.
 */
public class TransPDFOptions extends OptionsBase {

    public TransPDFOptions() throws PDFNetException {
        super();
    }

    @Override
    public final long getHandle() throws PDFNetException {
        return mDict.__GetHandle();
    }

    /**
     * The value is stored as a number and truncated to int when read back.
     */
    public int getBatchSize() throws PDFNetException {
        Obj obj = mDict.findObj("BatchSize");
        if (obj != null && !obj.isNull()) {
            return (int) obj.getNumber();
        }
        // The batch size defaults to 20 when the key is unset.
        return 20;
    }

    public String getPages() throws PDFNetException {
        Obj obj = mDict.findObj("Pages");
        if (obj != null && !obj.isNull()) {
            return obj.getAsPDFText();
        }
        // An empty string means no page selection has been set.
        return "";
    }

    public String getSourceLanguage() throws PDFNetException {
        Obj obj = mDict.findObj("SourceLanguage");
        if (obj != null && !obj.isNull()) {
            return obj.getAsPDFText();
        }
        // The source language defaults to "en" when the key is unset.
        return "en";
    }

    /**
     * Sets the batch size.
     *
     * @param value the batch size
     * @return The current object
     */
    public TransPDFOptions setBatchSize(int value) throws PDFNetException {
        putNumber("BatchSize", value);
        return this;
    }

    /**
     * The pages the Xliff is located on, based on page index starting at 0.  For example 0-2,4,6-7,8-12
     *
     * @param value the pages
     * @return The current object
     */
    public TransPDFOptions setPages(String value) throws PDFNetException {
        // The page string is zero-based, so page index 0 is the first page.
        putText("Pages", value);
        return this;
    }

    /**
     * The source language for a document for use in extracting an Xliff
     *
     * @param value The source language
     * @return The current object
     */
    public TransPDFOptions setSourceLanguage(String value) throws PDFNetException {
        putText("SourceLanguage", value);
        return this;
    }

    /**
     * Builds the options from JSON; keys missing from the JSON keep the getter defaults.
     */
    public TransPDFOptions(String dictJson) throws PDFNetException {
        super(dictJson);
    }
}
