/*
 * Wraps the password-reset request as a callable object whose LiveData carries a Boolean rather
 * than a String.
 */
package com.news.mvvm.authentication.usecase

import android.content.Context

import com.news.mvvm.authentication.repository.AuthRepoImpl
import com.news.mvvm.authentication.repository.AuthenticationRepository
import com.news.services.AuthFlow
import com.news.services.locator.ServiceLocator.bind

/**
 * The default repository uses the AuthFlow from ServiceLocator.bind. Supplying one avoids the
 * locator.
 */
class AuthenticationResetPasswordUseCase(
    private val context: Context,
    private val repository: AuthenticationRepository = AuthRepoImpl(
        context,
        bind(AuthFlow::class.java)
    )
) {
    operator fun invoke(email: String) =
        repository.resetPassword(email)
}
