/*
 * An empty abstract base with no members, so it gives subclasses no state or logic.
 */
package com.velsarix.android;

public abstract class BaseTracker {
}
