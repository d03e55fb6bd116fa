/*
 * Creates highlight annotations from selected text. It switches between this tool and the
 * SmartHighlighter tool, depending on whether SmartToolHelper finds text under the touch. On each
 * down event it picks the next tool mode and then hands the event to TextMarkupCreate. It keeps
 * stylus scaling off in the viewer and also applies its style to a SmartHighlighter instance.
 */
package com.soldebex.pdf.tools;

import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.annots.Highlight;
import com.soldebex.pdf.model.AnnotStyle;
import com.soldebex.pdf.utils.SmartToolHelper;

import java.util.ArrayList;

/**
 * Class that handles Smart Text Selection Highlight.
 */
@Keep
public class SmartHighlighterText extends TextMarkupCreate {

    private final SmartToolHelper mSmartToolHelper;

    public SmartHighlighterText(@NonNull PDFViewCtrl ctrl) {
        super(ctrl);
        mSmartToolHelper = new SmartToolHelper(ctrl);
        // Stylus scaling is switched off here and again in every onDown.
        mPdfViewCtrl.setStylusScaleEnabled(false);
    }

    @Override
    public Annot createMarkup(PDFDoc doc, Rect pos) throws PDFNetException {
        return Highlight.create(doc, pos);
    }

    @Override
    public int getCreateAnnotType() {
        return 8;
    }

    @Override
    public ToolManager.ToolModeBase getToolMode() {
        return ToolManager.ToolMode.SMART_HIGHLIGHTER_TEXT;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mPdfViewCtrl.setStylusScaleEnabled(false);
        // A touch that just closed the quick menu is consumed without starting a selection or
        // changing the tool mode.
        if (((ToolManager) mPdfViewCtrl.getToolManager()).isQuickMenuJustClosed()) {
            return true;
        }
        // Touches off text make SmartHighlighter the next mode, and touches on text keep this
        // tool. Both paths still run TextMarkupCreate.onDown.
        if (!mSmartToolHelper.isTextSelected(e)) {
            setNextToolModeImpl(ToolManager.ToolMode.SMART_HIGHLIGHTER);
            return super.onDown(e);
        }
        setNextToolModeImpl(getToolMode());
        return super.onDown(e);
    }

    @Override
    public void setNextToolModeHelper() {
        // After a markup, the tool stays active only when mForceSameNextToolMode is set and
        // otherwise returns to PAN.
        setNextToolModeImpl(mForceSameNextToolMode ? getToolMode() : ToolManager.ToolMode.PAN);
    }

    @Override
    public void setupAnnotStyles(@NonNull ArrayList<AnnotStyle> annotStyles) {
        // Only the first style is used, and an empty list leaves all properties unchanged.
        if (annotStyles.isEmpty()) {
            return;
        }
        AnnotStyle textStyle = annotStyles.get(0);
        setupAnnotProperty(textStyle);

        // Also apply the style to the smart highlighter tool
        SmartHighlighter tool = new SmartHighlighter(mPdfViewCtrl);
        tool.setupAnnotProperty(textStyle);
    }
}
