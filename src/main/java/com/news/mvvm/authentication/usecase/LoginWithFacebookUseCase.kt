/*
 * Wraps Facebook login as a callable object that pairs the held fragment with each token passed
 * in.
 */
package com.news.mvvm.authentication.usecase

import androidx.fragment.app.Fragment

import com.news.mvvm.authentication.repository.AuthRepoImpl
import com.news.mvvm.authentication.repository.AuthenticationRepository
import com.news.services.AuthFlow
import com.news.services.locator.ServiceLocator.bind

/**
 * The default argument calls requireContext, which throws if the fragment is not attached. Build
 * this only after attachment, or pass a repository.
 */
class LoginWithFacebookUseCase(
    private val fragment: Fragment,
    private val repository: AuthenticationRepository = AuthRepoImpl(
        fragment.requireContext(),
        bind(AuthFlow::class.java)
    )
) {
    operator fun invoke(auth0Token: String) =
        repository.loginWithFacebook(fragment, auth0Token)
}
