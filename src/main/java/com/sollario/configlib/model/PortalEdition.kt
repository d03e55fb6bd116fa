package com.sollario.configlib.model

/**
 * Edition options of the portal settings.
 */
data class PortalEdition(val defaultplatform: Int? = null)
