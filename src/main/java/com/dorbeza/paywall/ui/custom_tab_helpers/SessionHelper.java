/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorbeza.paywall.ui.custom_tab_helpers;

public class SessionHelper {
}
