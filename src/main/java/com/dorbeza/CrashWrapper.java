/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorbeza;

public class CrashWrapper {
}
