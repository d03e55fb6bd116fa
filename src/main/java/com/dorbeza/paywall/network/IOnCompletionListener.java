/*
 * Declares an empty interface with no methods to implement.
 */
package com.dorbeza.paywall.network;

public interface IOnCompletionListener {
}
