/*
 * Signs the user in with email and password, then picks the next authorization step from their
 * subscription restrictions. Tapping sign in triggers a connectivity check and input validation,
 * then observes the model's login; success leads to a subscription fetch, whose result sets the
 * model type to DONE or NON_SUBSCRIBER. Either failure hides progress and shows an alert. The view
 * model is scoped to the parent fragment, so type changes are visible to its other children;
 * binding and model are lateinit and need onViewCreated to run before any click.
 */
package com.news.mvvm.authentication

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lorrebex.api.XSsorClient
import com.lorsavan.analytics.Event
import com.lorsavan.extensions.getFont
import com.lorsavan.extensions.hideKeyboard
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.showSnackbar
import com.lorsavan.ui.Alert
import com.lorsavan.utils.Connection
import com.lorsavan.utils.Enabler
import com.lorsavan.utils.Logger
import com.lorsavan.utils.Validator
import com.news.R
import com.news.databinding.SignInBinding
import com.news.extensions.obtainText

class Login : IdentityFragment(R.layout.sign_in) {

    private lateinit var binding: SignInBinding
    private lateinit var model: AuthorizationViewModel

    private fun lostPassword() {
        dispatch(Event("Log-in/Register", "Item Selected", "Forgot Password"))
        model.setType(AuthorizationViewModel.Type.LOST_PASSWORD)
    }

    private fun onFailed(message: String?) {
        super.showProgress(false)
        // If the fragment is detached the context is null and the alert is skipped, though
        // progress is still hidden.
        context?.let { context ->
            Alert.show(context, R.string.app_name, message ?: "Unable to login.")
        }
    }

    private fun onLogin() {
        observe(
            model.fetchSubscription(),
            this::onSubscription,
            this::onFailed
        )
    }

    private fun onSubscription(restrictions: XSsorClient.Restrictions) {
        super.showProgress(false)
        model.handleRestrictions(restrictions)

        // Without article access the user is routed to the non-subscriber step even though login
        // succeeded.
        if (restrictions.hasArticleAccess()) model.setType(AuthorizationViewModel.Type.DONE)
        else model.setType(AuthorizationViewModel.Type.NON_SUBSCRIBER)
    }

    private fun signIn() {
        val context = context ?: return
        hideKeyboard()

        if (!Connection.isConnected(context)) {
            Logger.i("No internet connection")
            showSnackbar("No internet connection")

            return
        }

        val email = binding.email.obtainText()
        val password = binding.password.obtainText()

        // Using or instead of || evaluates the email validator even when the password is empty.
        if (!Validator.Email.isValid(this, email, binding.emailLayout) or TextUtils.isEmpty(password)) {
            Logger.i("Email and/or password aren't validated.")

            return
        }

        // Kotlin needs these checks to smart-cast the nullable text; a null password has already
        // returned above, since TextUtils.isEmpty(null) is true.
        if (email == null) return
        if (password == null) return

        observe(model.login(email, password), { onLogin() }, this::onFailed)

        // Progress shown here is hidden by onFailed or onSubscription, the two outcomes of the
        // chain started above.
        super.showProgress(true)
        dispatch(Event("Log-in/Register", "Item Selected", "Log In with Email"))
    }

    override fun getActionText(): Int {
        return R.string.register_now
    }

    override fun getActionTransitionState(): AuthorizationViewModel.Type {
        return AuthorizationViewModel.Type.SIGN_UP
    }

    override fun getCaption(): String {
        return obtainString(R.string.login_caption)
    }

    override fun getInstructions(): String? {
        return null
    }

    override fun getSocialDescription(): Int {
        return R.string.or_log_in
    }

    override fun getSocialIcon(): Int {
        return R.drawable.ic_login
    }

    override fun hasAction(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = SignInBinding.bind(view)
        binding.password.typeface = getFont(R.font.benton_gothic_regular)
        // text password input
        binding.password.inputType = 129

        Enabler.enable(binding.signIn)
            .`when`(binding.email, Validator.Email.getProvider())
            .`when`(binding.password, Validator.Password.getProvider())

        binding.signIn.setOnClickListener { signIn() }
        binding.switchToLostPassword.setOnClickListener { lostPassword() }

        // Scoping to requireParentFragment lets sibling fragments share this same instance.
        model = ViewModelProvider(requireParentFragment()).get(AuthorizationViewModel::class.java)
    }
}
