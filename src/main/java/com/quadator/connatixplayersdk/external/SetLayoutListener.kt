/*
 * A fun interface usable as a lambda; its Fallible type is fixed to PlayspaceAPIException.
 */
package com.quadator.connatixplayersdk.external

fun interface SetLayoutListener: Fallible<PlayspaceAPIException>
