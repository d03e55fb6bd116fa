package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.filters.Filter;

/**
 * Static-only entry points for XLIFF extraction and application; the private constructor prevents
 * instances.
 */
public class TransPDF {

    private TransPDF() {
    }

    /**
     * Applies the given Xliff to the document using the given options
     *
     * @param doc
     *            - The document to apply the Xliff to
     * @param source_xliff
     *            - The Xliff to apply the document to
     * @param in_options
     *            - The options used to guide Xliff generation NOTE: Uses default options if null
     */
    public static void applyXLIFF(PDFDoc doc, String source_xliff, TransPDFOptions in_options) throws PDFNetException {
        // A null in_options is replaced by a fresh default options object, so the native call
        // always receives a valid handle.
        TransPDFOptions opts = in_options == null ? new TransPDFOptions() : in_options;
        // The int status from the native call is dropped, so only a thrown PDFNetException signals
        // failure.
        ApplyXLIFF(doc.__GetHandle(), source_xliff, opts.getHandle());
    }

    public static native int ApplyXLIFF(long doc, String source_xliff, long in_options);

    /**
     * Applies the given Xliff to the document with the options passed
     *
     * @param doc
     *            - The document to apply the Xliff to
     * @param in_xliff
     *            - The Xliff (contained in a filter) to apply the document to
     * @param in_options
     *            - The options used to guide Xliff generation NOTE: Uses default options if null
     */
    public static void applyXLIFFWithFilter(PDFDoc doc, Filter in_xliff, TransPDFOptions in_options)
            throws PDFNetException {
        TransPDFOptions opts = in_options == null ? new TransPDFOptions() : in_options;
        // Both the document and the filter must still be open, because only their handles are
        // passed.
        ApplyXLIFFWithFilter(doc.__GetHandle(), in_xliff.__GetHandle(), opts.getHandle());
    }

    public static native int ApplyXLIFFWithFilter(long doc, long in_xliff, long in_options);

    /**
     * Extracts content from the given document to Xliff using the given options
     *
     * @param doc
     *            - The document to create/update an Xliff on
     * @param dest_xliff
     *            - The destination Xliff with extracted content
     * @param in_options
     *            - The options used to guide Xliff extraction NOTE: Uses default options if null
     */
    public static void extractXLIFF(PDFDoc doc, String dest_xliff, TransPDFOptions in_options) throws PDFNetException {
        TransPDFOptions opts = in_options == null ? new TransPDFOptions() : in_options;
        // Uses default options when in_options is null; the native status is dropped, as in
        // applyXLIFF.
        ExtractXLIFF(doc.__GetHandle(), dest_xliff, opts.getHandle());
    }

    public static native int ExtractXLIFF(long doc, String dest_xliff, long in_options);

    /**
     * Extracts content from the given document to Xliff using the given options
     *
     * @param doc
     *            - The document to create/update an Xliff on
     * @param out_xliff
     *            - The destination filter where the Xliff will be extracted to
     * @param in_options
     *            - The options used to guide Xliff extraction NOTE: Uses default options if null
     */
    public static void extractXLIFFWithFilter(PDFDoc doc, Filter out_xliff, TransPDFOptions in_options)
            throws PDFNetException {
        TransPDFOptions opts = in_options == null ? new TransPDFOptions() : in_options;
        ExtractXLIFFWithFilter(doc.__GetHandle(), out_xliff.__GetHandle(), opts.getHandle());
    }

    public static native int ExtractXLIFFWithFilter(long doc, long out_xliff, long in_options);


    /**
     * The overloads without options pass null, so the defaults from a new TransPDFOptions are
     * used.
     */
    public static void applyXLIFF(PDFDoc doc, String source_xliff)
            throws PDFNetException {
        TransPDF.applyXLIFF(doc, source_xliff, null);
    }

    public static void applyXLIFFWithFilter(PDFDoc doc, Filter in_xliff)
            throws PDFNetException {
        TransPDF.applyXLIFFWithFilter(doc, in_xliff, null);
    }

    public static void extractXLIFF(PDFDoc doc, String dest_xliff)
            throws PDFNetException {
        TransPDF.extractXLIFF(doc, dest_xliff, null);
    }

    public static void extractXLIFFWithFilter(PDFDoc doc, Filter out_xliff)
            throws PDFNetException {
        TransPDF.extractXLIFFWithFilter(doc, out_xliff, null);
    }
}
