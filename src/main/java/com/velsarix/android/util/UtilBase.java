/*
 * Empty abstract class with no fields or methods, so it holds no state.
 */
package com.velsarix.android.util;

public abstract class UtilBase {

}
