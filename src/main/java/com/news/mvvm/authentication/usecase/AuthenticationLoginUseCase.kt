/*
 * Wraps email and password login as a callable object that returns the repository's LiveData of
 * the String result.
 */
package com.news.mvvm.authentication.usecase

import android.content.Context

import com.news.mvvm.authentication.repository.AuthRepoImpl
import com.news.mvvm.authentication.repository.AuthenticationRepository
import com.news.services.AuthFlow
import com.news.services.locator.ServiceLocator.bind

/**
 * The default repository uses the AuthFlow bound through ServiceLocator. Injecting one skips that
 * lookup.
 */
class AuthenticationLoginUseCase(
    private val context: Context,
    private val repository: AuthenticationRepository = AuthRepoImpl(
        context,
        bind(AuthFlow::class.java)
    )
) {
    operator fun invoke(email: String, password: String) =
        repository.login(email, password)
}
