package com.quadator.connatixplayersdk.external

/**
 * A listener for the outcome of disabling advertising, failing with a [BaseAPIException].
 */
interface DisableAdvertisingListener : Fallible<BaseAPIException>
