package util;

/**
 * String building helpers (joined pieces, builders with a prefix).
 */
public final class ToStringHelper {

    private ToStringHelper() {
    }

    /** Joins the pieces; a null piece is written as "null", as string concatenation does. */
    public static String concat(Object... parts) {
        // With no parts, the result is the empty string.
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** A builder that already holds the given text. */
    public static StringBuilder newStringBuilder(String start) {
        // A null start throws NullPointerException.
        return new StringBuilder(start);
    }

    /** Appends the number and then the suffix to the builder and returns the whole text. */
    public static String appendAndBuild(int number, String suffix, StringBuilder builder) {
        // The given builder keeps the appended text; for example "page ", 3 and "/9" give "page
        // 3/9".
        return builder.append(number).append(suffix).toString();
    }
}
