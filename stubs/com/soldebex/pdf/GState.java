// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): graphics state of a content element.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

public class GState {
    public void setFillOpacity(double opacity) throws PDFNetException {
    }
}
