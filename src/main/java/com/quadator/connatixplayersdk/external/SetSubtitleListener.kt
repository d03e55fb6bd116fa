/*
 * A fun interface usable as a lambda; its Fallible type is fixed to ElementsAPIException.
 */
package com.quadator.connatixplayersdk.external

fun interface SetSubtitleListener : Fallible<ElementsAPIException>
