/*
 * A marker interface with no methods, so implementing it adds no behavior.
 */
package com.velsarix.android;

public interface AppEventListener {
}
