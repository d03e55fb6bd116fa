/*
 * Pairs an optional portal edition with an optional edition2replica setting.
 */
package com.sollario.configlib.model

data class PortalSettings(val edition: PortalEdition?, val edition2replica: Edition2replica?)
