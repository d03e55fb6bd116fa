package com.sollario.reader_sdk.component.reader.overlays;

import com.sollario.reader_sdk.component.reader.overlays.overlayloader.IOverlayLoader;

/**
 * Gives a page the loader that draws its overlays (links, videos, galleries).
 */
public interface IOverlayLoaderFactory {
    /**
     * Returns the loader a page uses to draw its media-object overlays.
     */
    IOverlayLoader getOverlayLoader();
}
