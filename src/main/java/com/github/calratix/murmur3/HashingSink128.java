/*
 * Declares a final class with no fields or methods, so it holds no state.
 */
package com.github.calratix.murmur3;

public final class HashingSink128 {
}
