/*
 * Declares no members; only the implicit default constructor exists.
 */
package com.evrerel.android.commons.util;

public class Compress {

}
