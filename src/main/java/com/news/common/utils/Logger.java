package com.news.common.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Utility class for standardizing all logging across the module.
 */
public final class Logger {
    /**
     * Logging is off until setEnabled(true) is called, so every log method below is a no-op by
     * default.
     */
    private static final String DEFAULT_APPLICATION_NAME = "LorreBex";
    private static final String[] DEFAULT_ATTRIBUTES = { "Unknown", "Unknown" };

    /**
     * The %d slot on the class line is always filled with the fixed number 148, not a real line
     * number.
     */
    private static final String CLASS_FORMAT = "%s(%d): {%s}";
    private static final String METHOD_FORMAT = "%s(%d): ";

    private static final String TIMING_FORMAT = "%s executed in %dms.";

    private static String applicationName = DEFAULT_APPLICATION_NAME;

    private static boolean isEnabled;

    /**
     * Utility object to keep track of execution time of a piece of code, intended to be part of the
     * logger.
     */
    public static final class Timing {
        private final String name;
        private final long time;

        /**
         * An unnamed timing logs an empty name before "executed in".
         */
        public Timing() {
            name = "";
            time = System.currentTimeMillis();
        }

        public Timing(Object object) {
            this(object.getClass().getSimpleName());
        }

        public Timing(String name) {
            this.name = name;
            time = System.currentTimeMillis();
        }

        private long get() {
            return System.currentTimeMillis() - time;
        }

        private String getName() {
            return name;
        }
    }

    public static void d(Timing timing) {
        if (isEnabled) {
            String [] attributes = getLoggingAttributes();
            Log.d(attributes[0], attributes[1] + format(TIMING_FORMAT, timing.getName(), timing.get()));
        }
    }

    public static void d(Timing timing, String message) {
        if (isEnabled) {
            String [] attributes = getLoggingAttributes();
            // The message is appended after formatting, so any % in it is kept as literal text.
            Log.d(attributes[0], attributes[1] + format(TIMING_FORMAT, timing.getName(), timing.get()) + " /" + message);
        }
    }

    public static void d(String text, Object... arguments) {
        if (isEnabled) {
            String [] attributes = getLoggingAttributes();
            Log.d(attributes[0], attributes[1] + format(text, arguments));
        }
    }

    public static void e(String format, Object... arguments) {
        if (isEnabled) {
            String[] attributes = getLoggingAttributes();
            Log.e(attributes[0], attributes[1] + format(format, arguments));
        }
    }

    public static void e(Throwable cause) {
        if (isEnabled) {
            String[] attributes = getLoggingAttributes();
            Log.e(attributes[0], attributes[1] + cause.getMessage());
        }
    }

    private static String format(String format, Object... arguments) {
        // Without arguments the text is returned as is, so a literal % is safe only when no
        // arguments are passed.
        return arguments == null || arguments.length == 0 ? format : String.format(format, arguments);
    }

    /**
     * Must be called directly from the method whose caller is to be reported: frame 0 is this
     * method, frame 1 the logging method, frame 2 its caller.
     */
    static String[] getLoggingAttributes() {
        StackTraceElement [] elements = new Exception().getStackTrace();
        return parseStackTrace(elements);
    }

    public static void i(String format, Object... arguments) {
        if (isEnabled) {
            String[] attributes = getLoggingAttributes();
            Log.i(attributes[0], attributes[1] + format(format, arguments));
        }
    }

    static boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Builds a string of the class names and values of all non-null objects passed to the function.
     *
     * @param objects The objects to print the attributes of.
     */
    private static String objects2string(Object... objects) {
        StringBuilder builder = new StringBuilder();
        String separator = "";

        // Null arguments are skipped without leaving a separator, so all-null input gives an empty
        // string and "No parameters." is logged.
        for(Object object : objects) {
            if (object != null) {
                builder.append(separator);
                builder.append(object.getClass().getSimpleName());
                builder.append(": ");
                builder.append(object.toString());

                separator = ", ";
            }
        }

        return builder.toString();
    }

    private static String[] parseStackTrace(StackTraceElement[] elements) {
        // The check allows a length of exactly 2, yet index 2 is read below.
        if (elements.length >= 2) {
            String method = elements[2].getMethodName();

            // Keeps only the simple class name, for example "a.b.Foo" becomes "Foo"; inner classes
            // keep their "$" suffix.
            String [] components = elements[2].getClassName().split("\\.");
            String clazz = components[components.length - 1];

            int line = elements[2].getLineNumber();

            String classLine = String.format(Locale.US, CLASS_FORMAT, applicationName, 148, clazz);
            String methodLine = String.format(Locale.US, METHOD_FORMAT, method, line);

            return new String[] { classLine, methodLine };
        } else
            return DEFAULT_ATTRIBUTES;
    }

    /**
     * Sets the application name. That is just the app name and does not need to be the class name.
     * It is only set on the class name line.
     * @param applicationName The name to use in the log.
     */
    public static void setApplicationName(String applicationName) {
        // Null restores the default name rather than printing "null".
        Logger.applicationName = (applicationName == null) ? DEFAULT_APPLICATION_NAME : applicationName;
    }

    public static void setEnabled(boolean isEnabled) {
        Logger.isEnabled = isEnabled;
    }

    /**
     * Log a warning component or object that is not yet implemented.
     *
     * If enabled, log the attributes of all objects passed to the function.
     *
     * @param objects The objects to print the attributes of.
     */
    public static void unimplemented(Object... objects) {
        if (isEnabled) {
            String params = objects2string(objects);
            String [] attributes = getLoggingAttributes();

            Log.w(attributes[0], attributes[1]
                    + "Not implemented: " + (TextUtils.isEmpty(params) ? "No parameters." : params));
        }
    }

    /**
     * Log a debug message of a component or object that is no longer in use.
     *
     * If enabled, log the attributes of all objects passed to the function.
     *
     * @param objects The objects to print the attributes of.
     */
    public static void unused(Object... objects) {
        if (isEnabled) {
            String params = objects2string(objects);
            String [] attributes = getLoggingAttributes();

            Log.d(attributes[0], attributes[1]
                    + "Not in use: " + (TextUtils.isEmpty(params) ? "No parameters." : params));
        }
    }

    public static void w(String format, Object... arguments) {
        if (isEnabled) {
            String[] attributes = getLoggingAttributes();
            Log.w(attributes[0], attributes[1] + format(format, arguments));
        }
    }
}
