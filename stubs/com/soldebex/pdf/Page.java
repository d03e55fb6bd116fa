// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): a PDF page handle.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

public class Page {
    public boolean isValid() throws PDFNetException {
        return false;
    }

    public int getNumAnnots() throws PDFNetException {
        return 0;
    }

    public Annot getAnnot(int index) throws PDFNetException {
        return null;
    }

    public void annotPushBack(Annot annot) throws PDFNetException {
    }

    public double getPageWidth() throws PDFNetException {
        return 0;
    }

    public double getPageHeight() throws PDFNetException {
        return 0;
    }

    public Rect getCropBox() throws PDFNetException {
        return new Rect();
    }

    public int getRotation() throws PDFNetException {
        return 0;
    }

    public Rect getBox(int type) throws PDFNetException {
        return new Rect();
    }
}
