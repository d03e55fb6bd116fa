/*
 * Declares a public interface with no methods for classes to implement.
 */
package com.fensaza.interfaces;

public interface IVwoListener {
}
