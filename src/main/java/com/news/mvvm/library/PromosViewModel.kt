/*
 * Passes the repository's LiveData of promo entities for a key straight through, without caching
 * or transforming it.
 */
package com.news.mvvm.library

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.news.db.PromoEntity
import com.news.db.PromoRepository

class PromosViewModel(private val promoRepository: PromoRepository) : ViewModel() {
    fun getArticles(articlesKey: String): LiveData<List<PromoEntity>> {
        return promoRepository.getPromos(articlesKey)
    }
}
