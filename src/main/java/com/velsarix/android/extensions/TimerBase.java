/*
 * Empty abstract class with no fields or methods, so it holds no state.
 */
package com.velsarix.android.extensions;

public abstract class TimerBase {

}
