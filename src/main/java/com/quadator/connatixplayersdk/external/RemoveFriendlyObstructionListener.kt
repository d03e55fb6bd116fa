/*
 * A fun interface, so callers may pass a lambda; its Fallible type is fixed to BaseAPIException.
 */
package com.quadator.connatixplayersdk.external

fun interface RemoveFriendlyObstructionListener: Fallible<BaseAPIException>
