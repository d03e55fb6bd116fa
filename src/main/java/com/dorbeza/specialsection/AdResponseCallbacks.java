/*
 * Declares an empty interface with no methods.
 */
package com.dorbeza.specialsection;

public interface AdResponseCallbacks {
}
