/*
 * Declares a marker interface that has no methods to implement.
 */
package app.sdk;

public interface VwoListener {
}
