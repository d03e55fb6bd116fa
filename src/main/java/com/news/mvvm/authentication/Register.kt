/*
 * Runs the sign-up screen of the identity flow. onViewCreated reads static page links from the
 * configuration service and sets up the password field and the agreement text with tappable terms
 * and privacy links. Enabler ties the submit button's enabled state to the email, password and
 * zipcode validators. Tapping submit runs signUp, which checks connectivity, re-validates the
 * fields and calls register on the AuthorizationViewModel. The result comes back through
 * onRegistered or onFailed, and onRegistered updates the view model's type.
 */
package com.news.mvvm.authentication

import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import com.lorrebex.api.data.configuration.StaticPages
import com.lorsavan.extensions.add
import com.lorsavan.extensions.dispatch
import com.lorsavan.extensions.getColor
import com.lorsavan.extensions.hideKeyboard
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.showSnackbar
import com.lorsavan.ui.Alert
import com.lorsavan.ui.fragments.WebFragmentToolbar
import com.lorsavan.utils.Connection
import com.lorsavan.utils.Enabler
import com.lorsavan.utils.Logger
import com.lorsavan.utils.Validator
import com.news.R
import com.news.databinding.SignUpBinding
import com.news.extensions.obtainText
import com.news.extensions.replaceSpan
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator

class Register : IdentityFragment(R.layout.sign_up) {

    private lateinit var binding: SignUpBinding
    private lateinit var model: AuthorizationViewModel

    override fun getCaption() = obtainString(R.string.register_caption)
    override fun getInstructions(): String? = null
    override fun getSocialDescription() = R.string.or_register
    override fun getSocialIcon() = R.drawable.ic_register
    override fun hasAction(): Boolean = true
    override fun getActionText() = R.string.login_now
    override fun getActionTransitionState() = AuthorizationViewModel.Type.SIGN_IN

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The link click handlers read pages only when tapped, so if it is null or a URL is
        // missing, tapping the link does nothing.
        this.pages = ServiceLocator.bind(ConfigurationService::class.java)
                .configuration
                .staticPages

        this.binding = SignUpBinding.bind(view).also {
            // The password variation masks the typed characters. The typeface is set after
            // inputType because a password input type switches the field to a monospace font.
            it.password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            it.password.typeface = ResourcesCompat.getFont(requireContext(), R.font.benton_gothic_regular)
            // Without LinkMovementMethod, the clickable spans in this TextView would not receive
            // taps.
            it.agree.movementMethod = LinkMovementMethod.getInstance()
            it.agree.setText(buildSpannableAgreement(), TextView.BufferType.SPANNABLE)
            it.signUp.setOnClickListener { signUp() }
        }

        // The button stays enabled only while all three fields satisfy their validator providers.
        Enabler.enable(binding.signUp)
                .`when`(binding.email, Validator.Email.getProvider())
                .`when`(binding.password, Validator.Password.getProvider())
                .`when`(binding.zipcode, Validator.Zipcode.getProvider())

        // Scoping to the parent fragment means this fragment shares one view model instance with
        // others under the same parent.
        this.model = ViewModelProvider(requireParentFragment())[AuthorizationViewModel::class.java]
    }

    private fun signUp() {
        // The fragment may be detached by the time the click fires, in which case nothing happens.
        val context = context ?: return

        this.hideKeyboard()

        if(!Connection.isConnected(context)) {
            Logger.i("No internet connection")
            this.showSnackbar("No internet connection")
            return
        }

        val email = binding.email.obtainText()
        val password = binding.password.obtainText()
        val zipcode = binding.zipcode.obtainText()

        // True means at least one field failed, and the validators have already shown their errors
        // on the layouts.
        if(isValidInput(email, password, zipcode)) {
            Logger.i("Input is not verified.")
            return
        }

        // Besides rejecting blanks, this guard narrows the nullable strings to non-null for
        // register.
        if(email.isNullOrBlank() || password.isNullOrBlank() || zipcode.isNullOrBlank()){
            return
        }

        this.dispatch("Log-in/Register", "Item Selected", "Register")
        showProgress(true)
        // Progress stays visible until either the success or the failure callback runs.
        this.observe(model.register(email, password, zipcode), { onRegistered() }, { onFailed(it) })
    }

    private fun onRegistered(){
        showProgress(false)
        // A successful registration moves to DONE when a Play Store subscription exists, otherwise
        // to NON_SUBSCRIBER.
        model.type = when(model.hasPlayStoreSubscription()){
            true -> AuthorizationViewModel.Type.DONE
            else -> AuthorizationViewModel.Type.NON_SUBSCRIBER
        }
    }

    private fun onFailed(message: String?) {
        showProgress(false)
        // The alert falls back to a generic text when the message is null.
        context?.let {
            Alert.show(it, R.string.app_name, message ?: "Unable to register.")
        }

        this.dispatch("Log-in/Register", "Undefined EA", "Registration Failure")
    }

    // Returns true when any of the fields fails validation
    private fun isValidInput(email: String?, password: String?, zipcode:String?):Boolean {
        // The non-short-circuit or makes all three validators run, so a bad email and a bad
        // zipcode both get their error shown at once.
        var failed: Boolean
        failed = !Validator.Email.isValid(this, email, binding.emailLayout)
        failed = failed or !Validator.Password.isValid(this, password, binding.passwordLayout)
        failed = failed or !Validator.Zipcode.isValid(this, zipcode, binding.zipcodeLayout)

        return failed
    }

    /**
     * Assigned in onViewCreated and read only by the agreement link handlers.
     */
    private var pages: StaticPages? = null

    private fun buildSpannableAgreement(): Spannable {
        val tos = getString(R.string.tos)
        val privacy = getString(R.string.privacy_policy)
        val color = getColor(R.color.colorAuthAccent)
        // The tos and privacy strings are inserted into the agreement template, then replaceSpan
        // gets each link text with a click action and the accent colour.
        val text = getString(R.string.sign_up_agreement, tos, privacy)

        return SpannableString(text)
            .replaceSpan(tos, Runnable {
                // Opens a web page titled with the link text, only when that URL is configured.
                pages?.termsOfService?.let {
                   add(WebFragmentToolbar.newInstance(tos, it))
                }
            }, color)
            .replaceSpan(privacy, Runnable {
                pages?.privacyPolicy?.let {
                    add(WebFragmentToolbar.newInstance(privacy, it))
                }
            }, color)
    }
}
