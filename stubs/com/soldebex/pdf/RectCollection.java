// Stand-in for the PDF engine's rectangle list (the vendor's native PDF library is not available).
package com.soldebex.pdf;

import java.util.ArrayList;
import java.util.List;

public class RectCollection {
    final List<double[]> rects = new ArrayList<>();

    public void addRect(double x1, double y1, double x2, double y2) {
        rects.add(new double[] {x1, y1, x2, y2});
    }

    public int getNumRects() {
        return rects.size();
    }
}
