package com.quadator.connatixplayersdk.external

/**
 * Contains callbacks for all the possible results from enable advertising API call.
 */
interface EnableAdvertisingListener : Fallible<BaseAPIException>
