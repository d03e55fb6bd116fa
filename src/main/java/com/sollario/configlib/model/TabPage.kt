package com.sollario.configlib.model

/**
 * Page options of a tab.
 */
data class TabPage(val blurmainimage: Boolean? = null)
