// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): printing needs the engine, so a print job never starts.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import android.content.Context;

public class Print {
    public static void startPrintJob(Context context, String jobName, PDFDoc doc, int flags, boolean printAnnotations) throws PDFNetException {
        throw new PDFNetException("PDFNet is not initialized");
    }
}
