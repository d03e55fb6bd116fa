// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): a content element.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

public class Element {
    public Rect getBBox() throws PDFNetException {
        return new Rect();
    }

    public GState getGState() throws PDFNetException {
        return new GState();
    }
}
