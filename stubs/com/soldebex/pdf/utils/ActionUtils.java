// Stand-in for the PDF SDK's action helper (the vendor's closed library is not available): it only
// holds the callback that may intercept PDF link actions; the stand-in engine never runs actions.
package com.soldebex.pdf.utils;

import com.soldebex.pdf.ActionParameter;
import com.soldebex.pdf.PDFViewCtrl;

public class ActionUtils {
    public interface ActionInterceptCallback {
        boolean onInterceptExecuteAction(ActionParameter actionParameter, PDFViewCtrl pdfViewCtrl);
    }

    public interface IActionInterceptCallback extends ActionInterceptCallback {
        boolean onInterceptExecuteAction(ActionParameter actionParameter);

        @Override
        default boolean onInterceptExecuteAction(ActionParameter actionParameter, PDFViewCtrl pdfViewCtrl) {
            return onInterceptExecuteAction(actionParameter);
        }
    }

    private static final ActionUtils INSTANCE = new ActionUtils();
    private ActionInterceptCallback mCallback;

    public static ActionUtils getInstance() {
        return INSTANCE;
    }

    public void setActionInterceptCallback(ActionInterceptCallback callback) {
        mCallback = callback;
    }
}
