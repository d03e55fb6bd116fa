/*
 * Wraps restriction handling as a callable object that passes a Restrictions value, such as one
 * from the subscription fetch, to the repository.
 */
package com.news.mvvm.authentication.usecase

import android.content.Context

import com.lorrebex.api.XSsorClient
import com.news.mvvm.authentication.repository.AuthRepoImpl
import com.news.mvvm.authentication.repository.AuthenticationRepository
import com.news.services.AuthFlow
import com.news.services.locator.ServiceLocator.bind

/**
 * The default repository pairs the given context with the AuthFlow obtained from
 * ServiceLocator.bind. Tests can pass a fake instead.
 */
class AuthenticationHandleRestrictionsUseCase(
    private val context: Context,
    private val repository: AuthenticationRepository = AuthRepoImpl(
        context,
        bind(AuthFlow::class.java)
    )
) {
    operator fun invoke(restrictions: XSsorClient.Restrictions) =
        repository.handleRestrictions(restrictions)
}
