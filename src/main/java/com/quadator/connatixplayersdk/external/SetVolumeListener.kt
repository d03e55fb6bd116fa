/*
 * A fun interface usable as a lambda; its Fallible type is fixed to BaseAPIException.
 */
package com.quadator.connatixplayersdk.external

fun interface SetVolumeListener : Fallible<BaseAPIException>
