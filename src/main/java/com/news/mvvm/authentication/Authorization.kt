/*
 * A fragment that runs an authorization flow: sign in, sign up, password reset, then subscription
 * prompts and an offer. The view model's mode drives update(), which puts a child fragment or
 * Prompt for the current type into R.id.content and fits the header and footer to it. Facebook
 * login goes through the SDK LoginButton, then FacebookSessionManager, then the model's
 * loginWithFacebook. Other providers go through SocialLoginHandler and report back by a broadcast
 * URL or a fragment result. Each successful login ends in a subscription fetch that picks DONE or
 * NON_SUBSCRIBER. The model is lateinit and assigned in onViewCreated, so nothing that reads it
 * may run before that.
 */
package com.news.mvvm.authentication

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.Menu
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.lorrebex.api.XSsorClient
import com.lorsavan.extensions.attach
import com.lorsavan.extensions.bind
import com.lorsavan.extensions.extract
import com.lorsavan.extensions.getColor
import com.lorsavan.extensions.hideKeyboard
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.popBackStack
import com.lorsavan.extensions.popBackStackAll
import com.lorsavan.extensions.replaceChild
import com.lorsavan.extensions.runOnUiThread
import com.lorsavan.extensions.showSnackbar
import com.lorsavan.extensions.update
import com.lorsavan.ui.Alert
import com.lorsavan.ui.Arguments
import com.lorsavan.ui.fragments.BaseFragment
import com.lorsavan.utils.Logger
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.news.Navigation
import com.news.NewsActivity
import com.news.R
import com.news.databinding.AuthorizationBinding
import com.news.legacy.paywall.Prompt
import com.news.services.BillingBroker
import com.news.services.locator.ServiceLocator
import com.news.services.social.FacebookSessionManager
import com.news.services.social.SocialLoginHandler

class Authorization : BaseFragment(R.layout.authorization) {
    /**
     * Assigned in onViewCreated; setType and the subscription and Facebook calls read it, so they
     * must not run before the view exists.
     */
    private lateinit var model: AuthorizationViewModel
    /**
     * Null until onViewCreated binds the view; every access uses a safe call, so UI updates before
     * that do nothing.
     */
    private var binding: AuthorizationBinding? = null
    private var socialHandler: SocialLoginHandler? = null
    private lateinit var facebookSessionManager: FacebookSessionManager

    /**
     * Resolved from ServiceLocator when the fragment is constructed; its currentOffer supplies the
     * body text of the OFFER prompt.
     */
    private val billingBroker: BillingBroker = ServiceLocator.bind(BillingBroker::class.java)
    private val navigation: Navigation = ServiceLocator.bind(Navigation::class.java)

    // Forwards social login redirect URLs to the social login handler
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Intents with no extras or no URL string are dropped silently, and the URL is also
            // dropped while socialHandler is still null.
            val extras = intent.extras ?: return
            val url = extras.getString(PARAMETER_URL) ?: return
            socialHandler?.handleSocialUrl(url)
        }
    }

    /**
     * Arguments are present only on the third-party path; there a failure calls onFailed() with no
     * message, which gives a snackbar and a pop back. On the Facebook path the error text goes on,
     * so an Alert can be shown instead.
     */
    private fun observeAndFetchSubscription(arguments: Arguments? = null) = observe(this, model.fetchSubscription(), {
        onSubscription(arguments, it)
    }) { error -> if (arguments != null) onFailed() else onFailed(error) }

    /**
     * Called from the fragment result listener registered in onViewCreated, with the result bundle
     * wrapped in Arguments.
     */
    private fun on3rdPartyLogin(arguments: Arguments) {
        val success = arguments.extractBoolean(PARAMETER_SUCCESS)
        Logger.i("Authorized with 3rd party: success = $success")
        if (!success) {
            // A failed social sign-in closes this fragment before the snackbar is shown, so the
            // user is not left on a half-finished form.
            popBackStack(this)
            showSnackbar(this, "Sorry, an error occurred with social sign in. Please try again.")
        } else {
            observeAndFetchSubscription(arguments)
        }
    }

    override fun onDestroy() {
        hideKeyboard(this)
        // Undoes the registration made in onViewCreated.
        context?.unregisterReceiver(receiver)
        super.onDestroy()
    }

    /**
     * Clears every item that the host activity put in the menu; it is only called because
     * setHasOptionsMenu(true) is set below.
     */
    override fun onPrepareOptionsMenu(menu: Menu) = menu.clear()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = AuthorizationBinding.bind(view)
        socialHandler = SocialLoginHandler(this)
        facebookSessionManager = FacebookSessionManager(requireContext())
        update("", true)
        setHasOptionsMenu(true)

        context?.let {
            // Listens only for the "com.news.app" action and is registered as not exported, so
            // only broadcasts from inside the app reach the receiver.
            ContextCompat.registerReceiver(it, receiver, IntentFilter().apply { addAction("com.news.app") }, ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        (lifecycleActivity as NewsActivity).setBottomNavigationVisibility(false)
        // The visible Facebook button shows progress and clicks the hidden SDK LoginButton, so its
        // result arrives in the callback set up by setupFacebookLogin.
        binding?.footer?.run {
            val button = facebookLoginButton
            setupFacebookLogin(button)
            facebook.setOnClickListener {
                showProgress(true)
                facebookLoginButton.performClick()
            }
            twitter.setOnClickListener { socialHandler?.onTwitter() }
            yahoo.setOnClickListener { socialHandler?.onYahoo() }
            google.setOnClickListener { socialHandler?.onGoogle() }
            microsoft.visibility = View.VISIBLE
            microsoft.setOnClickListener { socialHandler?.onMicrosoft() }
        }

        // The model is created before mode is observed and before setType, so the first type taken
        // from the fragment arguments sets the opening screen through update().
        val factory = AuthorizationViewModelFactory(requireActivity().application, this)
        model = bind(this, AuthorizationViewModel::class.java, factory)
        model.mode.observe(viewLifecycleOwner, { update(it) })
        model.setType(extract(this).extract(AuthorizationViewModel.Type::class.java))
        // The bundle is read for PARAMETER_SUCCESS, and later for PARAMETER_POP_BACK_REQUIRED in
        // onSubscription.
        parentFragmentManager.setFragmentResultListener("LOGIN_W_3RD_PARTY_COMPLETE_KEY", viewLifecycleOwner) { _, bundle -> on3rdPartyLogin(Arguments(bundle)) }
    }

    /**
     * On success the subscription is fetched with no arguments, so a fetch failure passes its
     * message on and onSubscription never pops back.
     */
    private fun onFacebookLogin(auth0Token: String) = observe(this, model.loginWithFacebook(auth0Token), { observeAndFetchSubscription() }, this::onFailed)

    /**
     * The fallback runs when there is no message, no context, or Alert.show returns null. It shows
     * a snackbar and closes this fragment.
     */
    private fun onFailed(message: String? = null) {
        showProgress(false)
        val dialog = if (message != null) context?.let { Alert.show(it, R.string.app_name, message) } else null
        if (dialog == null) {
            showSnackbar(this, "Can't fetch subscription. Try again later.")
            popBackStack(this)
            Logger.w("Subscription isn't fetched")
        }
    }

    /**
     * With article access the type becomes DONE, which closes the whole flow through proceed();
     * otherwise the NON_SUBSCRIBER prompt offers the subscription.
     */
    private fun onSubscription(arguments: Arguments?, restrictions: XSsorClient.Restrictions) {
        showProgress(false)
        setType(if (restrictions.hasArticleAccess()) AuthorizationViewModel.Type.DONE else AuthorizationViewModel.Type.NON_SUBSCRIBER)
        if (arguments?.extractBoolean(PARAMETER_POP_BACK_REQUIRED) == true) popBackStack(this)
    }

    private fun setType(type: AuthorizationViewModel.Type) = model.setType(type)

    /**
     * The CallbackManager is created here and given to the button's callback registration; the
     * button is tied to this fragment.
     */
    private fun setupFacebookLogin(facebookLoginButton: LoginButton) {
        facebookLoginButton.fragment = this
        val manager = CallbackManager.Factory.create()
        facebookLoginButton.setPermissions(FacebookSessionManager.FACEBOOK_PERMISSIONS)
        facebookLoginButton.registerCallback(manager, object : FacebookCallback<LoginResult> {
            override fun onCancel() {
                showProgress(false)
                Logger.i("Facebook login cancelled by the user")
            }

            override fun onError(error: FacebookException) {
                onFailed(getString(R.string.facebook_login_error))
            }

            override fun onSuccess(result: LoginResult) {
                // The token callback is posted to the main looper, so observe and the UI calls in
                // onFacebookLogin run on the main thread whichever thread performLogin calls back
                // on.
                facebookSessionManager.performLogin(result.accessToken) { Handler(Looper.getMainLooper()).post { onFacebookLogin(it) } }
            }
        })
    }

    /**
     * A null type is ignored. DONE and any type with no mapping yield null and return early, so
     * the content, header and footer stay as they were.
     */
    private fun update(type: AuthorizationViewModel.Type?) {
        if (type == null) return
        Logger.d("Type is set to: $type")
        val fragment = when (type) {
            AuthorizationViewModel.Type.SIGN_IN -> Login()
            AuthorizationViewModel.Type.SIGN_UP -> Register()
            AuthorizationViewModel.Type.LOST_PASSWORD -> ForgotPassword()
            // Prompt buttons take Transition runnables that switch the model's type when pressed.
            AuthorizationViewModel.Type.LOST_PASSWORD_INSTRUCTIONS_SENT -> Prompt.Builder(getString(R.string.email_sent), getString(R.string.check_email))
                .addButton(R.string.log_in_to_my_account, Transition.to(this, AuthorizationViewModel.Type.SIGN_IN))
                .setLabel(R.string.not_now, Transition.to(this, AuthorizationViewModel.Type.DONE))
                .build()
            AuthorizationViewModel.Type.NON_SUBSCRIBER -> Prompt.Builder(getString(R.string.logged_in), getString(R.string.logged_in_comment))
                .addButton(R.string.try_it_now, Transition.to(this, AuthorizationViewModel.Type.OFFER))
                .setLabel(R.string.not_now, Transition.to(this, AuthorizationViewModel.Type.DONE))
                .build()
            // Start trial launches billing. If the user does not subscribe, the flow is popped
            // with a snackbar; if they do, it moves on to THANKS.
            AuthorizationViewModel.Type.OFFER -> Prompt.Builder(getString(R.string.unlimited_digital_access), billingBroker.currentOffer.promoDescription)
                .addButton(R.string.start_your_trial) {
                    navigation.launchBilling(requireActivity(), object : BillingBroker.OnBillingFlowListener {
                        override fun onSubscriptionFlowFinished(isSubscribed: Boolean) {
                            if (!isSubscribed) {
                                popBackStack(this@Authorization)
                                showSnackbar(this@Authorization, "You are not subscribed. Please try again.")
                            } else {
                                Transition.to(this@Authorization, AuthorizationViewModel.Type.THANKS).run()
                            }
                        }
                    })
                }
                .setLabel(R.string.not_now, Transition.to(this, AuthorizationViewModel.Type.DONE))
                .build()
            AuthorizationViewModel.Type.THANKS -> Prompt.Builder(getString(R.string.thanks), getString(R.string.enjoy))
                .addButton(R.string.return_to_app, Transition.to(this, AuthorizationViewModel.Type.DONE))
                .build()
            AuthorizationViewModel.Type.DONE -> {
                proceed()
                null
            }
            else -> null
        } ?: return

        binding?.footer?.run {
            // The accent color is masked to its RGB bits for the HTML text, for example 0xFF2196F3
            // and 0xFFFFFF gives 0x2196F3. Tapping the link switches to the fragment's action
            // transition type.
            if (fragment is IdentityFragment && fragment.hasAction()) {
                action.visibility = View.VISIBLE
                action.text = Html.fromHtml(getString(fragment.getActionText(), getColor(this@Authorization, R.color.colorAuthAccent) and 0xFFFFFF))
                action.setOnClickListener { setType(fragment.getActionTransitionState()) }
            } else {
                action.visibility = View.GONE
            }
        }

        // The child replaces whatever R.id.content held before, and the header is filled in after
        // it.
        replaceChild(this, R.id.content, fragment)

        binding?.header?.run {
            if (fragment is IdentityFragment) {
                title.text = fragment.getCaption()
                val instructions = fragment.getInstructions()
                if (instructions != null) {
                    text.text = instructions
                    text.visibility = View.VISIBLE
                } else {
                    text.visibility = View.GONE
                }
                // -1 means no icon; the bitmap is cleared so the previous screen's icon does not
                // stay.
                if (fragment.getSocialIcon() != -1) {
                    icon.setImageResource(fragment.getSocialIcon())
                } else {
                    icon.setImageBitmap(null)
                }
            }
        }

        binding?.footer?.run {
            if (fragment is IdentityFragment) {
                if (fragment.isSocialAvailable()) panel.visibility = View.VISIBLE else panel.visibility = View.GONE

                // Only replaced when it is not -1, so otherwise the "or" label keeps its earlier
                // text.
                if (fragment.getSocialDescription() != -1)
                    or.setText(fragment.getSocialDescription())
            }
        }
    }

    /**
     * Pops the whole back stack on the UI thread, which closes the authorization flow at DONE.
     */
    private fun proceed() = runOnUiThread { popBackStackAll(this) }

    // Switches the authorization flow to the given type when run
    private class Transition private constructor(private val authorization: Authorization, private val type: AuthorizationViewModel.Type) : Runnable {
        override fun run() = authorization.setType(type)

        companion object {
            fun to(fragment: Authorization, type: AuthorizationViewModel.Type): Transition {
                return Transition(fragment, type)
            }
        }
    }

    companion object {
        /**
         * Keys for the broadcast extras and for the fragment result bundle read above.
         */
        const val PARAMETER_URL = "url"
        const val PARAMETER_SUCCESS = "success"
        const val PARAMETER_POP_BACK_REQUIRED = "popBack"

        @JvmStatic
        fun newInstance(type: AuthorizationViewModel.Type): Fragment = Authorization().attach(Arguments(type))
    }
}
