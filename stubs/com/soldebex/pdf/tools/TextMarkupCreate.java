// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): base of the text-markup tools; without the engine no text is selected, so no markup is created.
package com.soldebex.pdf.tools;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.model.AnnotStyle;
import java.util.ArrayList;

public abstract class TextMarkupCreate extends Tool {
    public TextMarkupCreate(PDFViewCtrl ctrl) {
        super(ctrl);
    }

    public abstract Annot createMarkup(PDFDoc doc, Rect pos) throws PDFNetException;

    public int getCreateAnnotType() {
        return 0;
    }

    public void setNextToolModeHelper() {
        setNextToolModeImpl(ToolManager.ToolMode.PAN);
    }

    public void setupAnnotStyles(ArrayList<AnnotStyle> annotStyles) {
    }
}
