// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): the default pan tool.
package com.soldebex.pdf.tools;

import com.soldebex.pdf.PDFViewCtrl;

public class Pan extends Tool {
    public Pan(PDFViewCtrl ctrl) {
        super(ctrl);
    }
}
