package helpers;

/**
 * String building helpers.
 */
public final class ToStringHelper {

    private ToStringHelper() {
    }

    /** A builder holding the first text followed by the second. */
    public static StringBuilder builderOf(String first, String second) {
        // A null argument is appended as "null".
        return new StringBuilder().append(first).append(second);
    }
}
