/*
 * Lets the user ask for a password reset by email, inside the parent fragment's authentication
 * flow. The submit button stays disabled until the email field passes the email validator.
 * Submitting checks connectivity, disables the button and shows progress, then observes the view
 * model's resetPassword result. Success moves the shared view model to the instructions-sent
 * state, and failure shows an alert and re-enables the button.
 */
package com.news.mvvm.authentication

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lorsavan.extensions.hideKeyboard
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.showSnackbar
import com.lorsavan.ui.Alert
import com.lorsavan.utils.Connection
import com.lorsavan.utils.Enabler
import com.lorsavan.utils.Logger
import com.lorsavan.utils.Validator
import com.news.R
import com.news.databinding.ForgotPasswordBinding
import com.news.extensions.obtainText

class ForgotPassword : IdentityFragment(R.layout.forgot_password) {
    private lateinit var binding: ForgotPasswordBinding
    private lateinit var model: AuthorizationViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ForgotPasswordBinding.bind(view)
        binding.submit.setOnClickListener { onSubmit() }
        // The submit button's enabled state follows the email field as checked by Validator.Email.
        Enabler.enable(binding.submit).`when`(binding.email, Validator.Email.getProvider())

        // Scoping to the parent fragment shares one AuthorizationViewModel with it, so a change to
        // model.type here is visible to the parent. Because model is set only here, onSubmit must
        // not run before the view exists.
        model = ViewModelProvider(requireParentFragment()).get(AuthorizationViewModel::class.java)
    }

    override fun getCaption() = obtainString(R.string.reset_password)
    override fun getInstructions() = obtainString(R.string.forgot_password_instructions)
    override fun isSocialAvailable() = false
    override fun getActionText() = R.string.login_now
    override fun getActionTransitionState() = AuthorizationViewModel.Type.SIGN_IN
    override fun hasAction() = true

    private fun onSubmit() {
        hideKeyboard(this)

        val context = context
        // A null context skips the connectivity check and the request goes ahead.
        if (context != null && !Connection.isConnected(context)) {
            Logger.i("No internet connection")
            showSnackbar(this, "No internet connection")
            return
        }

        // A missing or blank email ends the submit silently, with no message shown.
        val email = binding.email.obtainText() ?: return
        if (email.isBlank()) return

        // Disabling before the request blocks repeated taps from sending duplicate resets.
        binding.submit.isEnabled = false
        showProgress(true)
        observe(this, model.resetPassword(email), { onPasswordReset() }, { onPasswordResetFailed(it) })
    }

    private fun onPasswordReset() {
        // On success the button is left disabled; the flow moves on by changing the shared type.
        model.type = AuthorizationViewModel.Type.LOST_PASSWORD_INSTRUCTIONS_SENT
        showProgress(false)
    }

    private fun onPasswordResetFailed(cause: String?) {
        // The alert is shown only while a context is attached; a null cause falls back to a fixed
        // message.
        context?.let { Alert.show(it, R.string.app_name, cause ?: "Unable to reset password.") }
        binding.submit.isEnabled = true
        showProgress(false)
    }
}
