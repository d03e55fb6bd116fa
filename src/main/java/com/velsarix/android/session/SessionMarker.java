/*
 * Marker interface with no methods, implemented by the scope singletons and the session trackers.
 */
package com.velsarix.android.session;

public interface SessionMarker {

}
