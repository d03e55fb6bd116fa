// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): creating annotations needs the engine, so create always fails.
package com.soldebex.pdf.annots;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.Rect;

public class RubberStamp extends Markup {
    public static RubberStamp create(PDFDoc doc, Rect pos) throws PDFNetException {
        throw new PDFNetException("PDFNet is not initialized");
    }
}
