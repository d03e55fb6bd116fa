package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

public class PDF2WordModule {
    
    /**
     * The private constructor prevents instances; the class exposes only static checks.
     */
    private PDF2WordModule() {}

    /**
     * @return whether the PDF2WordModule exists.
     * @throws PDFNetException Thrown if JNI fails.
     */
    public static boolean isModuleAvailable() throws PDFNetException {
        // Forwards to the native check with no caching, so every call goes through JNI.
        return IsModuleAvailable();
    }

    public static native boolean IsModuleAvailable();
}
