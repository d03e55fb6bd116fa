/*
 * Empty utility class with no fields or methods.
 */
package com.evrerel.flagship.features.sections.utils;

public class UIUtils {
}
