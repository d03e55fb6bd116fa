// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): creating annotations needs the engine, so create always fails.
package com.soldebex.pdf.annots;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Action;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.Rect;

public class Link extends Annot {
    public static Link create(PDFDoc doc, Rect pos, Action action) throws PDFNetException {
        throw new PDFNetException("PDFNet is not initialized");
    }

    public void setHighlightingMode(int mode) throws PDFNetException {
    }
}
