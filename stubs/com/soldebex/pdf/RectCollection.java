// Stand-in for the PDF engine's rectangle list (the vendor's native PDF library is not available).
package com.soldebex.pdf;

import java.util.ArrayList;
import java.util.List;

public class RectCollection {
    final List<double[]> rects = new ArrayList<>();
}
