/*
 * Declares an empty class with no fields or methods.
 */
package com.dorbeza.activities;

public class LatVideoTracker {
}
