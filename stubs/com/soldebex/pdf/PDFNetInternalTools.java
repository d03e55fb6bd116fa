// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): log sink of the engine.
package com.soldebex.pdf;

import android.util.Log;

public class PDFNetInternalTools {
    public static void logMessage(int level, String message, String file, int line) {
        Log.d("PDFNet", message);
    }
}
