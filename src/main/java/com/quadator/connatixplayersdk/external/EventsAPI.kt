/*
 * Declares an empty interface with no members to implement.
 */
package com.quadator.connatixplayersdk.external

interface EventsAPI {

}
