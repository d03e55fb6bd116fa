// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): building content needs the engine, so creating elements fails.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.common.Matrix2D;

public class ElementBuilder {
    public ElementBuilder() throws PDFNetException {
    }

    public Element createImage(Image image, Matrix2D mtx) throws PDFNetException {
        throw new PDFNetException("PDFNet is not initialized");
    }

    public void destroy() throws PDFNetException {
    }
}
