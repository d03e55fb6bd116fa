// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): the freehand smart highlighter tool.
package com.soldebex.pdf.tools;

import com.soldebex.pdf.PDFViewCtrl;

public class SmartHighlighter extends Tool {
    public SmartHighlighter(PDFViewCtrl ctrl) {
        super(ctrl);
    }
}
