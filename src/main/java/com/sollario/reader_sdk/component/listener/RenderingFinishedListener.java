/*
 * Callback with no arguments, made when rendering has finished.
 */
package com.sollario.reader_sdk.component.listener;

public interface RenderingFinishedListener {
    void renderingFinished();
}
