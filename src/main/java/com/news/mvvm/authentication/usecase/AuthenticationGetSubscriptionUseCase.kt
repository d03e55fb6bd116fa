/*
 * Wraps the subscription fetch as a callable object whose invocation returns the repository's
 * LiveData of restrictions.
 */
package com.news.mvvm.authentication.usecase

import android.content.Context

import com.news.mvvm.authentication.repository.AuthRepoImpl
import com.news.mvvm.authentication.repository.AuthenticationRepository
import com.news.services.AuthFlow
import com.news.services.locator.ServiceLocator.bind

/**
 * By default the repository is built from the AuthFlow that ServiceLocator.bind provides. Passing
 * another repository avoids the locator.
 */
class AuthenticationGetSubscriptionUseCase(
    private val context: Context,
    private val repository: AuthenticationRepository = AuthRepoImpl(
        context,
        bind(AuthFlow::class.java)
    )
) {
    operator fun invoke() =
        repository.getSubscription()
}
