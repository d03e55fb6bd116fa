// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): markup annotation base.
package com.soldebex.pdf.annots;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.ColorPt;

public class Markup extends Annot {
    public void setInteriorColor(ColorPt color, int components) throws PDFNetException {
    }

    public void setOpacity(double opacity) throws PDFNetException {
    }
}
