/*
 * Creates PromosViewModel instances that hold the repository given to the factory.
 */
package com.news.mvvm.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.news.db.PromoRepository

/**
 * Builds PromosViewModel around the given repository.
 */
class PromosViewModelFactory(private val repository: PromoRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A requested class that PromosViewModel cannot be assigned to throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(PromosViewModel::class.java)) return PromosViewModel(repository) as T
        throw IllegalArgumentException("Unknown model class: ${modelClass.name}")
    }
}
