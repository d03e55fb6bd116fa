// Stand-in for the PDF SDK's action helper (the vendor's closed library is not available): it only
// holds the callback that may intercept PDF link actions; the stand-in engine never runs actions.
// The view is typed View because com.soldebex.pdf.PDFViewCtrl is not built yet; make it PDFViewCtrl
// once it is.
package com.soldebex.pdf.utils;

import com.soldebex.pdf.ActionParameter;
import android.view.View;

public class ActionUtils {
    public interface ActionInterceptCallback {
        boolean onInterceptExecuteAction(ActionParameter actionParameter, View pdfViewCtrl);
    }

    private static final ActionUtils INSTANCE = new ActionUtils();
    private ActionInterceptCallback mCallback;

    public static ActionUtils getInstance() {
        return INSTANCE;
    }

    public void setActionInterceptCallback(ActionInterceptCallback callback) {
        mCallback = callback;
    }

    public ActionInterceptCallback getActionInterceptCallback() {
        return mCallback;
    }
}
