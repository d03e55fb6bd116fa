package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

/**
 * Determines if the HTML Reflow Paragraphs Module is available
 */
public class PDF2HtmlReflowParagraphsModule {

    private PDF2HtmlReflowParagraphsModule() {}

    /**
     * @return true if the HTML Reflow Paragraphs Module is available, otherwise false.
     * @throws PDFNetException PDFNet Exception
     */
    public static boolean isModuleAvailable() throws PDFNetException {
        // Delegates to the native check. This wrapper only adds the declared PDFNetException.
        return IsModuleAvailable();
    }

    /**
     * Native entry point, public so the wrapper above can call it.
     */
    public static native boolean IsModuleAvailable();
}
