package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Doc;

/**
 * This is a helper module used for printing to a pdf.
 */
public class PrintToPdfModule {

    private PrintToPdfModule() {}

    /**
     * @return whether the PrintToPDFModule exists.
     * 
     * @throws PDFNetException Thrown if JNI fails
     */
    public static boolean isModuleAvailable() throws PDFNetException {
        return IsModuleAvailable();
    }

    /**
     * Native probe behind isModuleAvailable.
     */
    public static native boolean IsModuleAvailable();

    /**
     * @throws PDFNetException Thrown if JNI fails.
     * 
     * @param doc Doc: input document to print to pdf
     * @param doc_id String: document identifier
     * @param options PrintToPdfOptions: options for printing
     */
    public static void printToPdf(Doc doc, String doc_id, PrintToPdfOptions options) throws PDFNetException {
        // Passes native handles, so doc and options must not be null; a null argument throws
        // NullPointerException before JNI is reached.
        PrintToPdf(doc.__GetHandle(), doc_id, options.getHandle());
    }

    public static native void PrintToPdf(long doc, String doc_id, long options);
}
