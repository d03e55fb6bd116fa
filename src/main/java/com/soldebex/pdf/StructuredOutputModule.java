package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

/**
 * Static-only access to the native module check; the private constructor prevents instances.
 */
public class StructuredOutputModule {

    private StructuredOutputModule() {
    }

    /**
     * Checks whether the structured output module is available
     *
     * @return {@code false} if the module is not available
     */
    public static boolean isModuleAvailable() throws PDFNetException {
        // Wraps the native call so callers use the same lower-camel naming as the rest of the API.
        return IsModuleAvailable();
    }

    public static native boolean IsModuleAvailable();
}
