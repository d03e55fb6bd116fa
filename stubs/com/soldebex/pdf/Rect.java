// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): a plain rectangle value.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

public class Rect {
    public long handle;
    public long a;
    private double x1, y1, x2, y2;

    public Rect() throws PDFNetException {
    }

    public Rect(long handle) throws PDFNetException {
        this.handle = handle;
        this.a = handle;
    }

    public Rect(double x1, double y1, double x2, double y2) throws PDFNetException {
        set(x1, y1, x2, y2);
    }

    public void set(double x1, double y1, double x2, double y2) throws PDFNetException {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public double getX1() throws PDFNetException {
        return x1;
    }

    public double getY1() throws PDFNetException {
        return y1;
    }

    public double getX2() throws PDFNetException {
        return x2;
    }

    public double getY2() throws PDFNetException {
        return y2;
    }

    public double getWidth() throws PDFNetException {
        return Math.abs(x2 - x1);
    }

    public double getHeight() throws PDFNetException {
        return Math.abs(y2 - y1);
    }

    public boolean contains(double x, double y) throws PDFNetException {
        return x >= Math.min(x1, x2) && x <= Math.max(x1, x2) && y >= Math.min(y1, y2) && y <= Math.max(y1, y2);
    }

    public long __GetHandle() {
        return handle;
    }
}
