/*
 * Image-based edition page fragment that gives each abstract hook of EditionPageFragment a fixed
 * answer. Its content view is the mImageView field, decrypt reports success, and the overlay
 * loader is null. The print, load, setup and overlay methods take no action.
 */
package com.sollario.reader_sdk.fragment.page;

import android.view.View;
import android.widget.ImageView;

import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.reader.overlays.IOverlayLoaderFactory;
import com.sollario.reader_sdk.component.reader.overlays.overlayloader.IOverlayLoader;
import com.sollario.reader_sdk.fragment.page.edition.EditionPageFragment;

import java.io.File;

public class PSImagePageFragment extends EditionPageFragment {

    private ImageView mImageView;

    @Override
    public void printPage(SimpleContent<?> content) {

    }

    @Override
    public void loadPageContent(File file) {

    }

    @Override
    public int getLayout() {
        // A layout id of 0 names no layout resource.
        return 0;
    }

    @Override
    public void setupComponents() {

    }

    @Override
    public void setupViews(View view) {

    }

    @Override
    public boolean decrypt() {
        return true;
    }

    @Override
    public void loadContent() {

    }

    @Override
    public View getContentView() {
        return mImageView;
    }

    @Override
    public void setOverlayLoaderFactory(IOverlayLoaderFactory factory) {

    }

    @Override
    public IOverlayLoader getOverlayLoader() {
        return null;
    }

    @Override
    public void loadOverlays(ReaderPage page, int pop) {

    }

    @Override
    public void loadOverlays(PageGroup page) {

    }
}
