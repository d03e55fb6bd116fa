// Stand-in for the PDF engine's colour value (the vendor's native PDF library is not available).
package com.soldebex.pdf;

public class ColorPt {
    private final double[] values = new double[4];

    public ColorPt() {
    }

    public ColorPt(long handle) {
    }

    public long __GetHandle() {
        return 0;
    }

    public ColorPt(double x, double y, double z) {
        values[0] = x;
        values[1] = y;
        values[2] = z;
    }

    public double get(int index) {
        return values[index];
    }
}
