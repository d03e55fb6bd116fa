// Stand-in for the PDF engine's entry point (the vendor's native PDF library and its licence server
// are not available). The licence check always refuses, so initialize never succeeds.
package com.soldebex.pdf;

import android.content.Context;
import com.soldebex.common.PDFNetException;

public class PDFNet {
    private PDFNet() {
    }

    public static boolean hasBeenInitialized() {
        return false;
    }

    public static void initialize(Context context, int resourceId, String licenseKey) throws PDFNetException {
        throw new PDFNetException("PDFNet licence key refused");
    }

    public static double getVersion() {
        return 0;
    }
}
