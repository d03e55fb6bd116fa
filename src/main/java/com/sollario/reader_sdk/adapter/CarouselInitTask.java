/*
 * Runnable whose only work is to call the carousel page callback's static page-selected handler.
 */
package com.sollario.reader_sdk.adapter;

public final class CarouselInitTask implements Runnable {
        @Override // java.lang.Runnable
        public final void run() {
            ImageCarouselAdapterPageCallback.onPageSelectedCallback();
        }
}
