// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): an annotation handle; the stand-in engine never yields one with content.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

public class Annot {
    public long handle;
    public long impl;

    public static class BorderStyle {
        private double width;

        public void setWidth(double width) throws PDFNetException {
            this.width = width;
        }
    }

    public Annot() {
    }

    public Annot(long handle, Object ref) {
        this.handle = handle;
        this.impl = handle;
    }

    public long __GetHandle() {
        return handle;
    }

    public boolean isValid() throws PDFNetException {
        return handle != 0;
    }

    public Rect getRect() throws PDFNetException {
        return new Rect();
    }

    public void setAppearance(Obj appearance) throws PDFNetException {
    }

    public void setUniqueID(String id) throws PDFNetException {
    }

    public void setColor(ColorPt color, int components) throws PDFNetException {
    }

    public BorderStyle getBorderStyle() throws PDFNetException {
        return new BorderStyle();
    }

    public void setBorderStyle(BorderStyle style) throws PDFNetException {
    }
}
