package com.fensaza.models

/**
 * A product the experiment service recommends, read by Gson from its recommendation list.
 */
class RecommendedProduct {
    /**
     * Stays null when the JSON has no id.
     */
    val id: String? = null
}
