// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): smart-tool text hit test; without the engine no touch lands on text.
package com.soldebex.pdf.utils;

import android.view.MotionEvent;
import com.soldebex.pdf.PDFViewCtrl;

public class SmartToolHelper {
    public SmartToolHelper(PDFViewCtrl ctrl) {
    }

    public boolean isTextSelected(MotionEvent e) {
        return false;
    }
}
