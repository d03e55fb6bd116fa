/*
 * Maps a recommended product to its id as a one-argument function.
 */
package com.fensaza.models.user

import com.fensaza.models.RecommendedProduct

internal class GetRecommendedProductIdsLambda : Function1<RecommendedProduct, Any?> {
    override fun invoke(it: RecommendedProduct): Any? {
        return it.id
    }
}
