// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): base of the tools library's interactive tools.
package com.soldebex.pdf.tools;

import android.view.MotionEvent;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.model.AnnotStyle;

public class Tool {
    protected final PDFViewCtrl mPdfViewCtrl;
    protected boolean mForceSameNextToolMode;
    private ToolManager.ToolModeBase mNextToolMode;

    public Tool(PDFViewCtrl ctrl) {
        mPdfViewCtrl = ctrl;
        mNextToolMode = ToolManager.ToolMode.PAN;
    }

    public ToolManager.ToolModeBase getToolMode() {
        return ToolManager.ToolMode.PAN;
    }

    protected void setNextToolModeImpl(ToolManager.ToolModeBase mode) {
        mNextToolMode = mode;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void setupAnnotProperty(AnnotStyle style) {
    }
}
