// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): the SDK's analytics hook; reports go nowhere.
package com.soldebex.pdf.utils;

public class AnalyticsHandlerAdapter {
    private static AnalyticsHandlerAdapter sInstance = new AnalyticsHandlerAdapter();

    public static AnalyticsHandlerAdapter getInstance() {
        return sInstance;
    }

    public static void setInstance(AnalyticsHandlerAdapter instance) {
        sInstance = instance;
    }

    public void sendException(Exception e) {
    }

    public void sendException(Exception e, String title) {
    }
}
