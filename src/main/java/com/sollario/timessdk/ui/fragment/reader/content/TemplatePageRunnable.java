/*
 * A two-stage task that loads a template edition into a TemplatePageFragment, with the stage
 * picked by the mode. Mode 0 runs first: if the fragment is still attached it calls prepareContent
 * and then submits a copy of itself with mode 1 to PSThreadManager. Any other mode hands the
 * stored edition and callback to TemplatePageFragment.loadEdition. Only the first stage reports
 * its errors through ReaderManager.reportError.
 */
package com.sollario.timessdk.ui.fragment.reader.content;

import com.sollario.reader_sdk.component.listener.TemplateGenerationListener;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

public final class TemplatePageRunnable implements Runnable {
    public final int mode;
    public final TemplatePageFragment fragment;
    public final TemplateEdition edition;
    public final TemplateGenerationListener callback;

    public TemplatePageRunnable(TemplatePageFragment fragment, TemplateEdition edition, TemplateGenerationListener callback, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.edition = edition;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    // A detached fragment gets neither preparation nor loading, so on this path
                    // the callback is never passed on.
                    if (fragment.isAdded()) {
                        fragment.prepareContent();
                        // continue the work on a background thread
                        PSThreadManager.getInstance().submit(new TemplatePageRunnable(fragment, edition, callback, 1));
                    }
                } catch (Throwable th) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, "TemplatePageFragment", th));
                }
                break;
            default:
                // This stage has no catch, so failures propagate to whatever executes the
                // runnable.
                TemplatePageFragment.loadEdition(fragment, edition, callback);
                break;
        }
    }
}
