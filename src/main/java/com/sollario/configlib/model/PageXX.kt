package com.sollario.configlib.model

/**
 * Page options of a tab.
 */
data class PageXX(val blurmainimage: Boolean? = null)
