/*
 * Declares a listener whose only contract is inherited from Fallible over BaseAPIException.
 */
package com.quadator.connatixplayersdk.external

interface AddFriendlyObstructionListener : Fallible<BaseAPIException>
