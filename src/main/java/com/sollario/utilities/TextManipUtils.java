/*
 * Declares an empty class with no fields or methods.
 */
package com.sollario.utilities;

public class TextManipUtils {
}
