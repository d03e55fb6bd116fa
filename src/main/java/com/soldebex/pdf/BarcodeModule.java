package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

/**
 * Public accessor class for the barcode module.
 *
 */
public class BarcodeModule {
    /**
     * Private so the class is used only through its static methods.
     */
    private BarcodeModule() {}


    /**
     * Extracts barcodes from a PDFDoc and writes them to the output file.
     * 
     * @param doc The PDFDoc to analyze for barcodes.
     * @param outputFile The file to write barcode extraction results to.
     * @param barcodeOptions Barcode extraction options.
     * 
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public static void extractBarcodes(PDFDoc doc, String outputFile, BarcodeOptions barcodeOptions) throws PDFNetException {
        // A null options argument is replaced by a fresh default object so the native call always
        // gets a real handle rather than 0.
        if (barcodeOptions == null) {
            barcodeOptions = new BarcodeOptions();
        }
        // doc must not be null; its handle is read before the call and a null doc throws
        // NullPointerException.
        BarcodeModule.ExtractBarcodes(doc.__GetHandle(), outputFile, barcodeOptions.getHandle());
    }

    /**
     * Extracts barcodes from a PDFDoc and returns the barcodes as a string.
     *
     * @param doc The PDFDoc to analyze for barcodes.
     * @param barcodeOptions Barcode extraction options.
     *
     * @return A string containing the extracted barcode data.
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public static String extractBarcodesAsString(PDFDoc doc, BarcodeOptions barcodeOptions) throws PDFNetException {
        // Same null substitution as extractBarcodes, so passing null equals passing new
        // BarcodeOptions().
        if (barcodeOptions == null) {
            barcodeOptions = new BarcodeOptions();
        }
        return BarcodeModule.ExtractBarcodesAsString(doc.__GetHandle(), barcodeOptions.getHandle());
    }

    /**
     * Determines if the barcode module is available for use.
     *
     * @return whether the module is available
     */
    public static boolean isModuleAvailable() throws PDFNetException {
        return BarcodeModule.IsModuleAvailable();
    }

    /**
     * Extracts barcodes from a PDFDoc and writes them to the output file.
     *
     * @param doc The PDFDoc to analyze for barcodes.
     * @param outputFile The file to write barcode extraction results to.
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public static void extractBarcodes(PDFDoc doc, String outputFile) throws PDFNetException {
        // Passing null selects the default options through the overload above.
        extractBarcodes(doc, outputFile, null);
    }

    /**
     * Extracts barcodes from a PDFDoc and returns the barcodes as a string.
     *
     * @param doc The PDFDoc to analyze for barcodes.
     *
     * @return A string containing the extracted barcode data.
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public static String extractBarcodesAsString(PDFDoc doc) throws PDFNetException {
        // Passing null selects the default options through the overload above.
        return extractBarcodesAsString(doc, null);
    }

    public static native void ExtractBarcodes(long pdfDoc, String outputFile, long barcodeOptions);

    public static native String ExtractBarcodesAsString(long pdfDoc, long barcodeOptions);

    public static native boolean IsModuleAvailable();
}
