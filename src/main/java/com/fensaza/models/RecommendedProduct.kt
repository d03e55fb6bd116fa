package com.fensaza.models

/**
 * A product the experiment service recommends, read by Gson from its recommendation list
 * (written from its callers: they read only the id).
 */
class RecommendedProduct {
    val id: String? = null
}
