/*
 * Waits for the first global layout pass that gives a view a non-zero width and height. It then
 * records the width on the TemplateWebViewFragment, unregisters the fragment's layout listener and
 * clears that field. A null fragment.layoutListener marks the measurement as done, and later
 * callbacks then do nothing.
 */
package com.sollario.timessdk.ui.fragment.reader.content;

import android.view.View;
import android.view.ViewTreeObserver;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

public final class WebViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TemplateWebViewFragment fragment;
    public final View view;

    public WebViewLayoutListener(TemplateWebViewFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        try {
            // A pass where either dimension is still zero is ignored, so the listener stays
            // registered until the view has real measurements.
            if (fragment.layoutListener != null && view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
                fragment.viewWidth = view.getMeasuredWidth();
                view.getMeasuredHeight();
                // measured once; stop listening
                view.getViewTreeObserver().removeOnGlobalLayoutListener(fragment.layoutListener);
                // Clearing the field makes any callback that still arrives after removal a no-op.
                fragment.layoutListener = null;
            }
        } catch (Throwable throwable) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, "TemplateWebViewFragment", throwable));
        }
    }
}
