// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): embedding images needs the engine, so create always fails.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import android.graphics.Bitmap;

public class Image {
    public static Image create(PDFDoc doc, Bitmap bitmap) throws PDFNetException {
        throw new PDFNetException("PDFNet is not initialized");
    }
}
