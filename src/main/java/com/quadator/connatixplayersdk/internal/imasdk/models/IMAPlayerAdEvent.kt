/*
 * Pairs an IMAPlayerAdEventType with an IMAExternalPayload; unlike the shown payloads, it lacks
 * @Serializable.
 */
package com.quadator.connatixplayersdk.internal.imasdk.models

internal data class IMAPlayerAdEvent(
    val type: IMAPlayerAdEventType,
    val payload: IMAExternalPayload,
)
