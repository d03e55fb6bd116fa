package com.sollario.configlib.model

/**
 * Edition options of the portal settings.
 */
data class EditionX(val defaultplatform: Int? = null)
