/*
 * A PDF library analytics adapter whose exception reports do nothing. PSToolManager installs it,
 * so reported exceptions are discarded.
 */
package com.sollario.reader_sdk.component.reader.pdf;

import com.soldebex.pdf.utils.AnalyticsHandlerAdapter;

public class CustomAnalyticsHandlerAdapter extends AnalyticsHandlerAdapter {
    @Override
    public void sendException(Exception e) {
    }

    @Override
    public void sendException(Exception e, String title) {
    }
}
