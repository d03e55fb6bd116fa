/*
 * Shows a subscription prompt in three modes and switches between them as the user taps its two
 * buttons. The arguments built by create are read in onViewCreated. That method binds the view,
 * gets the auth and billing services, and calls update to fill the texts for the starting mode.
 * update also stores the mode that the click handlers later branch on. The primary button moves
 * from Paywall to Subscribe and then into the billing flow, whose result either closes the screen
 * or switches to Login. Popping the back stack is gated by the dismissible flag.
 */
package com.news.legacy.paywall

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.configuration.StaticPages
import com.lorsavan.analytics.Event
import com.lorsavan.extensions.add
import com.lorsavan.extensions.attach
import com.lorsavan.extensions.dispatch
import com.lorsavan.extensions.extract
import com.lorsavan.extensions.obtainString
import com.lorsavan.extensions.popBackStack
import com.lorsavan.extensions.showSnackbar
import com.lorsavan.ui.Arguments
import com.lorsavan.ui.fragments.BaseActivity
import com.lorsavan.ui.fragments.BaseFragment
import com.lorsavan.ui.fragments.WebFragmentToolbar
import com.news.Navigation
import com.news.R
import com.news.databinding.PaywallBinding
import com.news.extensions.replaceSpan
import com.news.services.AuthFlow
import com.news.services.BillingBroker
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator

class Paywall : BaseFragment(R.layout.paywall), BaseActivity.BackButtonListener {
  private var binding: PaywallBinding? = null
  private var authentication: AuthFlow? = null
  private var broker: BillingBroker? = null
  /**
   * Decides which branch the button handlers take; it is set from the arguments and afterwards
   * only through update.
   */
  private var mode: Mode = Mode.Paywall
  private var source: Source? = null
  /**
   * Stays true until the arguments are read. It controls whether the close button is shown,
   * whether onClose pops, and whether a failed purchase closes the screen.
   */
  private var isDismissible = true

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding = PaywallBinding.bind(view)
    authentication = ServiceLocator.bind(AuthFlow::class.java)
    broker = ServiceLocator.bind(BillingBroker::class.java)

    val configuration = ServiceLocator.bind(ConfigurationService::class.java).configuration
    val staticPages = configuration.staticPages

    val arguments = extract()

    // Mode and Source are read by their type, matching the keyless attach calls in create.
    mode = arguments.extract(Mode::class.java)
    // Only this call passes a title and description. Later update calls pass null, so Subscribe
    // mode keeps the current title and replaces it only with a non-empty one.
    update(mode, arguments.extractString(PARAMETER_TITLE), arguments.extractString(PARAMETER_DESCRIPTION))

    source = arguments.extract(Source::class.java)

    // Sent each time the view is created in Paywall mode, and not when it starts in another mode.
    if (mode == Mode.Paywall) {
      dispatch(Event("Paywall", "Paywall Displayed"))
    }

    isDismissible = arguments.extractBoolean(PARAMETER_IS_DISMISSIBLE)
    binding?.apply {
      // close is nullable in the binding, so the safe calls skip it when the view is absent.
      close?.visibility = if (isDismissible) View.VISIBLE else View.GONE
      close?.setOnClickListener { onClose() }

      // Without LinkMovementMethod the clickable spans set below would not react to taps.
      agreement.movementMethod = LinkMovementMethod.getInstance()
      agreement.setText(buildSpannableAgreement(staticPages), TextView.BufferType.SPANNABLE)

      primaryAction.setOnClickListener { onPrimaryAction() }
      secondaryAction.setOnClickListener { onSecondaryAction() }
      // A tap on the background closes the screen like the close button, under the same
      // dismissible check.
      background.setOnClickListener { onClose() }
    }
  }

  /**
   * When the screen cannot be dismissed, back opens the home screen instead. The result is false
   * in both cases.
   */
  override fun onBackButtonPressed(): Boolean {
    if (!isDismissible) {
      Navigation.openHomeScreen(this)
    }

    return false
  }

  /**
   * Formats the agreement with the app name and three link labels. replaceSpan then makes each
   * label tappable, and its Runnable opens the matching static page and logs the choice. If
   * staticPages or its URL is null, the tap does nothing.
   */
  private fun buildSpannableAgreement(staticPages: StaticPages?): Spannable {
    val termsOfService = getString(R.string.terms_of_service)
    val privacyPolicy = getString(R.string.privacy_policy)
    val faq = getString(R.string.faq)
    // The labels are the same strings that go into the format, so replaceSpan can find them in the
    // resulting text.
    val format: String =(getString(R.string.subscription_agreement, getString(R.string.app_name), termsOfService, privacyPolicy, faq))
    return SpannableString(format)
      .replaceSpan(termsOfService, Runnable {
        if (staticPages != null) {
          val url: String? = staticPages.termsOfService
          if (url != null) {
            this.add(WebFragmentToolbar.newInstance(getString(R.string.terms_of_service), url))
            this.dispatch("Subscribe", "Item Selected", "T&C")
          }
        }
      })
      .replaceSpan(privacyPolicy, Runnable {
        if (staticPages != null) {
          val privacyPolicy: String? = staticPages.privacyPolicy
          if (privacyPolicy != null) {
            this.add(WebFragmentToolbar.newInstance(getString(R.string.privacy_policy), privacyPolicy))
            this.dispatch("Subscribe", "Item Selected", "Privacy Policy")
          }
        }
      })
      .replaceSpan(faq, Runnable {
        if (staticPages != null) {
          val faq: String? = staticPages.faq
          if (faq != null) {
            this.add(WebFragmentToolbar.newInstance(getString(R.string.faq), faq))
            this.dispatch("Subscribe", "Item Selected", "FAQ")
          }
        }
      })
  }

  private fun onClose() {
    if (isDismissible) {
      popBackStack()
    }
  }

  private fun onLogin() {
    this.dispatch("Paywall", "Item Selected", "Login Attempt")
    navigation.login(this)
  }

  /**
   * Paywall switches to Subscribe and shows the offer, Subscribe starts billing, and Login pops
   * this screen and opens registration.
   */
  private fun onPrimaryAction() {
    if (mode == Mode.Paywall) {
      update(Mode.Subscribe)

      if (source == Source.ENewspaper) {
        this.dispatch("eNewspaper Tab", "Item Selected", "Subscribe Today")
      }
    } else if (mode == Mode.Subscribe) {
      onStartTrial()
    } else if (mode == Mode.Login) {
      popBackStack()
      navigation.register(this)
    }
  }

  /**
   * In Paywall or Subscribe mode it pops if dismissible and then opens login. In Login mode this
   * button reads "not now" and only pops.
   */
  private fun onSecondaryAction() {
    if (mode == Mode.Paywall || mode == Mode.Subscribe) {
      if (isDismissible) {
        popBackStack()
      }

      // The eNewspaper event is sent only from Paywall mode; Subscribe mode sends just the generic
      // login event in onLogin.
      if (mode == Mode.Paywall && source == Source.ENewspaper) {
        this.dispatch("eNewspaper Tab", "Item Selected", "Log In")
      }

      onLogin()
    } else if (mode == Mode.Login) {
      popBackStack()
    }
  }

  /**
   * On a failed purchase it shows a snackbar and closes if dismissible. On success with a
   * logged-in user it closes. On success without login it switches to Login mode to ask for
   * registration.
   */
  private fun onStartTrial() {
    this.dispatch("Paywall", "Item Selected", "Trial")
    dispatch("Subscribe", "Item Selected", "Start Your Trial")

    navigation.launchBilling(requireActivity(), object : BillingBroker.OnBillingFlowListener {
      override fun onSubscriptionFlowFinished(isSubscribed: Boolean) {
        if (!isSubscribed) {
          showSnackbar(this@Paywall.obtainString(R.string.sub_failed))
          if( isDismissible){
            popBackStack()
          }
        } else if (context != null && authentication != null && authentication!!.isLoggedIn(requireContext())) {
          popBackStack()
        } else {
          update(Mode.Login)
        }
      }
    })
  }

  /**
   * For Subscribe mode the description and button text come from the broker's current offer and
   * may be null. The binding is null-checked, so a call without a view still records the mode.
   */
  private fun update(mode: Mode, title: String? = null, description: String? = null) {
    if (mode == Mode.Paywall) {
        binding?.let {
            it.title.setText(title)
            it.description.setText(description)
            it.primaryAction.setText(R.string.subscribe_today)
            it.secondaryAction.setText(R.string.log_in_to_my_account)
            it.agreement.visibility = View.INVISIBLE
        }
    } else if (mode == Mode.Subscribe) {
        binding?.let {
            it.description.setText(broker?.currentOffer?.promoDescription)
            if (!TextUtils.isEmpty(title)) {
                it.title.setText(title)
            }
            it.primaryAction.setText(broker?.currentOffer?.callToAction)
            it.secondaryAction.setText(R.string.log_in_to_my_account)
            it.agreement.visibility = View.VISIBLE
        }
    } else if (mode == Mode.Login) {
        binding?.let {
            it.title.setText(R.string.thanks_for_subscribing)
            it.description.setText(R.string.thanks_for_subscribing_comment)
            it.primaryAction.setText(R.string.register_caption)
            it.secondaryAction.setText(R.string.not_now)
            it.agreement.visibility = View.INVISIBLE
        }
    }

    // This applies in every mode, and nothing here makes the button visible again, so it stays
    // hidden for the life of this view once the user is logged in.
    if (context != null && authentication != null && authentication!!.isLoggedIn(requireContext())) {
        binding?.secondaryAction?.visibility = View.INVISIBLE
    }

    this.mode = mode
  }

  enum class Mode {
      Paywall, Subscribe, Login
  }

  enum class Source {
      Articles, ENewspaper, Preferences, Podcast
  }

  companion object {
      /**
       * Resolved once when the companion is initialized and shared by every Paywall instance.
       */
      private val navigation: Navigation = ServiceLocator.bind(Navigation::class.java)

      private const val PARAMETER_DESCRIPTION = "description"
      private const val PARAMETER_IS_DISMISSIBLE = "isDismissible"
      private const val PARAMETER_TITLE = "title"
      /**
       * Title and description may be null and are stored under keys, while mode and source are
       * attached by type.
       */
      @JvmStatic
      fun create(mode: Mode, title: String?, description: String?, isDismissible: Boolean, source: Source): Fragment {
          return Paywall().attach(Arguments()
              .attach(mode)
              .attach(PARAMETER_IS_DISMISSIBLE, isDismissible)
              .attach(PARAMETER_TITLE, title)
              .attach(PARAMETER_DESCRIPTION, description)
              .attach(source))
      }
  }
}
