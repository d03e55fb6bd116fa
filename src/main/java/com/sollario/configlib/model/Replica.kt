/*
 * Describes a replica with nullable image widths, lock flags, name, publication GUID and a phone
 * fit-to-width-button flag.
 */
package com.sollario.configlib.model

data class Replica(val hideFitToWidthButtonPhone: Boolean?,
                   val imageWidth: Int?,
                   val imageWidthLow: Int?,
                   val isLocked: Boolean?,
                   val islocked: Boolean?,
                   val name: String?,
                   val pubGuid: String?)
