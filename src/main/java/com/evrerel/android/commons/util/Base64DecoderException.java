/*
 * Checked exception adding nothing beyond what Exception already provides.
 */
package com.evrerel.android.commons.util;

public class Base64DecoderException extends Exception {


}
