/*
 * Reports failed checks as analytics error events instead of throwing. Each entry point puts the
 * caller tag and method-line text from Logger.getLoggingAttributes in front of the reason, and
 * report sends the result through the broker bound once when the class loads.
 */
package com.news.common.utils;

import com.lorsavan.analytics.Event;
import com.news.services.AnalyticsBroker;
import com.news.services.locator.ServiceLocator;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Assert {

    private static AnalyticsBroker broker;

    static {
        broker = ServiceLocator.bind(AnalyticsBroker.class);
    }

    private Assert() {
        // Not intended for instantiation
    }

    public static void fail(String reason) {
        fail(Logger.getLoggingAttributes(), reason);
    }

    public static void fail(Throwable cause) {
        StringWriter writer = new StringWriter();
        PrintWriter output = new PrintWriter(writer);

        cause.printStackTrace(output);
        fail(Logger.getLoggingAttributes(), writer.toString());
    }

    private static void fail(String[] attributes, String reason) {
        // No separator goes between attributes[1] and reason, because the method line already ends
        // in ": ".
        report(attributes[0] + ", " + attributes[1] + reason);
    }

    public static void notNull(Object object) {
        if (object == null)
            fail(Logger.getLoggingAttributes(), "Object is null");
    }

    private static void report(String reason) {
        // If binding gave null, every failure is silently dropped.
        if (broker != null)
            broker.send(new Event("System", "Error", reason));
    }
}
