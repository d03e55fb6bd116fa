package com.quadator.connatixplayersdk.external

/**
 * Empty marker interface; declares no members for implementers.
 */
interface BaseAPI {

}
