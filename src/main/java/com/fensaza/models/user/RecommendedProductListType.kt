/*
 * Gives Gson the full List<RecommendedProduct> type, which erasure would otherwise hide at
 * runtime.
 */
package com.fensaza.models.user

import com.google.gson.reflect.TypeToken
import com.fensaza.models.RecommendedProduct

class RecommendedProductListType :
    TypeToken<List<RecommendedProduct>>()
