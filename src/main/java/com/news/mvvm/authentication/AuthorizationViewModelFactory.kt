/*
 * Builds the AuthorizationViewModel with its seven authentication use cases. Each use case can be
 * passed in, and if it is not, a default is made here: six from the application's base context and
 * the Facebook login one from the fragment. The ViewModelProvider machinery calls create, which
 * hands every use case to the view model's constructor.
 */
package com.news.mvvm.authentication

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.news.mvvm.authentication.usecase.AuthenticationGetSubscriptionUseCase
import com.news.mvvm.authentication.usecase.AuthenticationHandleRestrictionsUseCase
import com.news.mvvm.authentication.usecase.AuthenticationHasPlayStoreSubscriptionUseCase
import com.news.mvvm.authentication.usecase.AuthenticationLoginUseCase
import com.news.mvvm.authentication.usecase.AuthenticationRegisterUseCase
import com.news.mvvm.authentication.usecase.AuthenticationResetPasswordUseCase
import com.news.mvvm.authentication.usecase.LoginWithFacebookUseCase

/**
 * Default arguments are evaluated left to right, so application and fragment are set before any
 * default use case is built from them.
 */
class AuthorizationViewModelFactory(
        val application: Application, val fragment: Fragment,
        private val loginUseCase: AuthenticationLoginUseCase = AuthenticationLoginUseCase(application.baseContext),
        private val loginWithFacebookUseCase: LoginWithFacebookUseCase = LoginWithFacebookUseCase(fragment),
        private val registerUseCase: AuthenticationRegisterUseCase = AuthenticationRegisterUseCase(application.baseContext),
        private val getSubscriptionUseCase: AuthenticationGetSubscriptionUseCase = AuthenticationGetSubscriptionUseCase(application.baseContext),
        private val handleRestrictionsUseCase: AuthenticationHandleRestrictionsUseCase = AuthenticationHandleRestrictionsUseCase(application.baseContext),
        private val hasPlayStoreSubscriptionUseCase: AuthenticationHasPlayStoreSubscriptionUseCase = AuthenticationHasPlayStoreSubscriptionUseCase(application.baseContext),
        private val resetPasswordUseCase: AuthenticationResetPasswordUseCase = AuthenticationResetPasswordUseCase(application.baseContext)
) : ViewModelProvider.AndroidViewModelFactory(application) {
    /**
     * The cast is unchecked because T is erased at run time; the isAssignableFrom test below is
     * what makes it hold.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is true when the requested class is AuthorizationViewModel itself or a supertype
        // such as ViewModel, so those requests also receive an AuthorizationViewModel.
        if (modelClass.isAssignableFrom(AuthorizationViewModel::class.java)) {
            return AuthorizationViewModel(application, loginUseCase, loginWithFacebookUseCase,
                    registerUseCase, getSubscriptionUseCase, handleRestrictionsUseCase,
                    hasPlayStoreSubscriptionUseCase, resetPasswordUseCase) as T
        }

        // Any other class requested through this factory fails here rather than falling back to
        // the AndroidViewModelFactory behaviour.
        throw IllegalArgumentException("Unknown viewmodel")
    }
}
