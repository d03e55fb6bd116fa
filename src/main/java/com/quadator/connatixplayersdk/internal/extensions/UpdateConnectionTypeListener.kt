/*
 * Caller callback for updateConnectionType, typed through Fallible with BaseAPIException.
 */
package com.quadator.connatixplayersdk.internal.extensions

import com.quadator.connatixplayersdk.external.BaseAPIException
import com.quadator.connatixplayersdk.external.Fallible

interface UpdateConnectionTypeListener : Fallible<BaseAPIException>
