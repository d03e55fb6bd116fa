/*
 * Declares an empty singleton object with no members in the widgets package.
 */
package com.dorbeza.widgets

object WidgetUtils
