/*
 * Wraps account registration as a callable object that forwards email, password and zipcode to the
 * repository and returns its LiveData.
 */
package com.news.mvvm.authentication.usecase

import android.content.Context

import com.news.mvvm.authentication.repository.AuthRepoImpl
import com.news.mvvm.authentication.repository.AuthenticationRepository
import com.news.services.AuthFlow
import com.news.services.locator.ServiceLocator.bind

/**
 * The default repository uses the locator-bound AuthFlow, and its register call also reads the
 * AdBroker flag.
 */
class AuthenticationRegisterUseCase(
    private val context: Context,
    private val repository: AuthenticationRepository = AuthRepoImpl(
        context,
        bind(AuthFlow::class.java)
    )
) {
    operator fun invoke(email: String, password: String, zipcode: String) =
        repository.register(email, password, zipcode)
}
