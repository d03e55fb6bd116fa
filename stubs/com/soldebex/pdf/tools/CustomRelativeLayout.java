// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): a layout pinned to a rectangle of a PDF page; without rendered pages it is laid out as a plain RelativeLayout.
package com.soldebex.pdf.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Rect;

public class CustomRelativeLayout extends RelativeLayout {
    private Rect mRect;
    private int mPageNum;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRect(PDFViewCtrl ctrl, Rect rect, int pageNum) {
        mRect = rect;
        mPageNum = pageNum;
    }
}
