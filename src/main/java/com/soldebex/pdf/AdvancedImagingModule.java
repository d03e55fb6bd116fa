package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

/**
 * This is the entry point for Advanced Imaging's conversion capabilities.
 */
public class AdvancedImagingModule {
    /**
     * Private so the class is used only through its static methods.
     */
    private AdvancedImagingModule () {}
    /**
     * Determines if the Advanced Imaging module is available for use.
     *
     * @return whether the module is available
     */
    public static boolean isModuleAvailable() throws PDFNetException {
        // The native call is declared without throws, so this wrapper adds nothing but the public
        // name.
        return IsModuleAvailable();
    }
    public static native boolean IsModuleAvailable();
}
