/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorbeza.specialsection;

public class Constants {
}
