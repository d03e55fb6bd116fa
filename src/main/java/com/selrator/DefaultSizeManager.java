/*
 * Implements the empty ScreenSizeManager interface and adds no members.
 */
package com.selrator;

public class DefaultSizeManager implements ScreenSizeManager {

}
