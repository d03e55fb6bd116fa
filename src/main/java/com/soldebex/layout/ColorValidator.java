/*
 * Checks RGB components before a color is used, throwing IllegalArgumentException for the first
 * one out of range, tested red, then green, then blue.
 */
package com.soldebex.layout;

final class ColorValidator {
    public static void validateRgb(int red, int green, int blue) throws IllegalArgumentException {
        // Both bounds are inclusive: 0 and 255 pass, but -1 or 256 throw.
        if (red < 0 || red > 255) {
            throw new IllegalArgumentException("red must be between 0 and 255");
        }
        if (green < 0 || green > 255) {
            throw new IllegalArgumentException("green must be between 0 and 255");
        }
        if (blue < 0 || blue > 255) {
            throw new IllegalArgumentException("blue must be between 0 and 255");
        }
    }
}
