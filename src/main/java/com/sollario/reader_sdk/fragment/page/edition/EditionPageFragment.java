/*
 * Base for edition page fragments: it uses the edition guid as each page's unique id and keeps
 * fit-to-width and double-page-spread flags read from the fragment arguments. Overlay loading is
 * left to subclasses through the abstract overlay methods. loadOverlays() with no arguments passes
 * the current mContent to the PageGroup overload and prints, rather than rethrows, any exception.
 */
package com.sollario.reader_sdk.fragment.page.edition;

import android.os.Bundle;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.reader.overlays.IOverlayLoaderFactory;
import com.sollario.reader_sdk.component.reader.overlays.overlayloader.IOverlayLoader;
import com.sollario.reader_sdk.fragment.page.PageFragment;

public abstract class EditionPageFragment extends PageFragment {
    private static final String TAG = EditionPageFragment.class.getSimpleName();

    public abstract IOverlayLoader getOverlayLoader();

    public abstract void loadOverlays(PageGroup pageGroup);

    public abstract void loadOverlays(ReaderPage readerPage, int pop);

    public abstract void setOverlayLoaderFactory(IOverlayLoaderFactory factory);

    private boolean isFitToWidth;
    private boolean isDualPageSpread;

    @Override
    public String getUniqueId() {
        return mEditionGuid;
    }

    public boolean isFitToWidth() {
        return isFitToWidth;
    }

    public void setIsFitToWidth(boolean fitToWidth) {
        this.isFitToWidth = fitToWidth;
    }

    public boolean isDoublePageSpread() {
        return isDualPageSpread;
    }

    public void setDoublePageSpread(boolean doublePageSpread) {
        this.isDualPageSpread = doublePageSpread;
    }

    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        try {
            // A null bundle leaves both flags unchanged, and a missing key reads as false, the
            // Bundle.getBoolean default.
            if (args != null) {
                boolean doublePageSpread = args.getBoolean("arg_double_page_spread");
                boolean fitToWidth = args.getBoolean("arg_fit_to_width");
                setDoublePageSpread(doublePageSpread);
                setIsFitToWidth(fitToWidth);
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    public void loadOverlays() {
        try {
            loadOverlays(mContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
