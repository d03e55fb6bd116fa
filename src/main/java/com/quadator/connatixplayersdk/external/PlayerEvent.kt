/*
 * Pairs an event type with an optional, untyped map payload.
 */
package com.quadator.connatixplayersdk.external

data class PlayerEvent(val type: EventType, val payload: HashMap<*, *>?)
