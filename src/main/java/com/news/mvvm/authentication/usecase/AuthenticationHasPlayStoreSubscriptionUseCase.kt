/*
 * Wraps the Play Store subscription check as a callable object that returns the repository's
 * Boolean synchronously rather than through LiveData.
 */
package com.news.mvvm.authentication.usecase

import android.content.Context

import com.news.mvvm.authentication.repository.AuthRepoImpl
import com.news.mvvm.authentication.repository.AuthenticationRepository
import com.news.services.AuthFlow
import com.news.services.locator.ServiceLocator.bind

/**
 * The default repository combines the context with the locator-bound AuthFlow. Pass another
 * implementation to avoid it.
 */
class AuthenticationHasPlayStoreSubscriptionUseCase(
    private val context: Context,
    private val repository: AuthenticationRepository = AuthRepoImpl(
        context,
        bind(AuthFlow::class.java)
    )
) {
    operator fun invoke() =
        repository.hasPlayStoreSubscription()
}
