/*
 * Reports failed checks by logging an error instead of throwing, so callers carry on after isTrue,
 * notNull or fail. Each report prefixes the message with the first two logging attributes from
 * Logger.
 */
package com.news.utils;

import com.lorsavan.utils.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * In-app value validation utility.
 *
 */
public final class Assert {

    private Assert() { }

    public static void fail(String message) {
        fail(Logger.getLoggingAttributes(), message);
    }

    /**
     * Prints the full stack trace into a string for the report; any exception raised while
     * building or logging it is swallowed.
     */
    public static void fail(Throwable exception) {
        try {
            StringWriter writer = new StringWriter();
            exception.printStackTrace(new PrintWriter(writer));
            fail(Logger.getLoggingAttributes(), writer.toString());
        } catch (Exception ignore) { }
    }

    private static void fail(final String[] attrs, final String message) {
        // attrs must hold at least two entries; no separator is placed between the second
        // attribute and the message.
        report(attrs[0] + ", " + attrs[1] + message);
    }

    public static void isTrue(boolean condition) {
        if (!condition) {
            fail(Logger.getLoggingAttributes(), "Wrong statement.");
        }
    }

    public static void notNull(Object object) {
        if (object == null) {
            fail(Logger.getLoggingAttributes(), "Object is null");
        }
    }

    private static void report(final String message) {
        Logger.e(message);
    }

}
