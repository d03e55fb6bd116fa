package com.news

import android.app.Activity
import android.content.Intent
import android.util.Patterns
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.Image
import com.lorrebex.api.data.bs.articles.Promo
import com.lorrebex.api.data.configuration.Configuration
import com.lorrebex.api.data.configuration.Section
import com.lorsavan.extensions.add
import com.lorsavan.extensions.lifecycleActivity
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.showSnackbar
import com.lorsavan.extensions.title
import com.lorsavan.ui.fragments.BaseActivity
import com.lorsavan.utils.Connection
import com.lorsavan.utils.Launcher
import com.lorsavan.utils.Logger
import com.google.android.material.snackbar.Snackbar
import com.news.db.PromoRepository
import com.news.db.toPromoEntity
import com.news.extensions.isValid
import com.news.legacy.paywall.Paywall
import com.news.mvvm.authentication.Authorization
import com.news.mvvm.authentication.AuthorizationViewModel
import com.news.mvvm.headlines.Headlines
import com.news.mvvm.headlines.StandaloneHeadlines
import com.news.mvvm.htmlstory.HtmlStoryFragment
import com.news.mvvm.lightbox.LightBox
import com.news.mvvm.richtextstory.RichTextStoryFragment
import com.news.mvvm.slideshow.SlideshowPageFragment
import com.news.mvvm.storygallery.StoryGalleryPageFragment
import com.news.mvvm.videopage.VideoPageFragment
import com.news.mvvm.web.PersistentWeb
import com.news.repositories.CmsRepository
import com.news.services.AuthFlow
import com.news.services.BillingBroker
import com.news.services.access.Access
import com.news.services.access.AccessManager
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator
import com.news.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class Navigation {
	
	companion object {
		@JvmStatic
		fun showPaywall(
			parent: Fragment,
			title: String?,
			description: String?,
			popBack: Boolean,
			isDismissible: Boolean,
			source: Paywall.Source
		) {
			val activity = parent.lifecycleActivity
			
			if (activity is BaseActivity) {
				if (popBack) activity.popBackStack()
				
				activity.add(
					Paywall.create(
						Paywall.Mode.Paywall,
						title,
						description,
						isDismissible,
						source
					)
				)
				
				(activity as? NewsActivity)?.setBottomNavigationVisibility(false)
			}
		}
		
		/**
		 * The subscribe screen: the paywall in its Subscribe mode, dismissible (the onboarding's
		 * Subscribe button).
		 */
		@JvmStatic
		fun showSubscription(parent: Fragment, popBack: Boolean) {
			val activity = parent.lifecycleActivity
			
			if (activity is BaseActivity) {
				if (popBack) activity.popBackStack()
				
				activity.add(Paywall.create(Paywall.Mode.Subscribe, null, null, true, Paywall.Source.Articles))
			}
		}
		
		private fun openUrl(parent: Fragment, url: String?, title: String?): Fragment? {
			url ?: return null
			
			// Only LorreBex URLs become an in-app fragment. Any other URL launches a Chrome custom
			// tab, and the method returns null so the caller adds nothing.
			return if (Utils.isLorreBex(url)) {
				Logger.d("Opening internally: $url")
				
				PersistentWeb.create(title, url)
			} else {
				Logger.d("Opening externally: $url")
				
				Launcher.openCustomChromeTab(parent.requireContext(), url)
				null
			}
		}
		
		@Suppress("unused")
		fun createHeadlines(
			section: Section,
			showWeather: Boolean
		): Headlines = Headlines.create(section, showWeather)
		
		@Suppress("unused")
		fun createStandaloneHeadlines(
			section: Section
		): StandaloneHeadlines = StandaloneHeadlines.create(section)
		
		fun launchLightBox(parent: Fragment, image: Image) {
			parent.add(LightBox.create(image))
		}
		
		fun launchLightBox(parent: Fragment, images: List<Image>, index: Int) {
			parent.add(LightBox.create(images, index))
		}
		
		fun openHomeScreen(fragment: Fragment) {
			val activity = fragment.lifecycleActivity
			
			if (activity is NewsActivity) {
				activity.openHomeScreen()
			}
		}
	}
	
	private val configuration: Configuration =
		ServiceLocator.bind(ConfigurationService::class.java).configuration
	
	private val authentication: AuthFlow = ServiceLocator.bind(AuthFlow::class.java)
	
	private val accessManager: AccessManager = ServiceLocator.bind(AccessManager::class.java)
	
	private val billingBroker: BillingBroker = ServiceLocator.bind(BillingBroker::class.java)
	
	private val repository: CmsRepository = ServiceLocator.bind(CmsRepository::class.java)

	private val promoRepository: PromoRepository = ServiceLocator.bind(PromoRepository::class.java)
	
	/**
	 * Authenticate (sign in or sign up).
	 *
	 * @param parent
	 * The fragment will be opened from.
	 */
	private fun authenticate(parent: Fragment, type: AuthorizationViewModel.Type) {
		val context = parent.context ?: return
		
		// A user who is already signed in gets a snackbar instead of a second authorization
		// screen. If the view is gone, nothing is shown.
		if (authentication.isLoggedIn(context)) {
			parent.view?.let { Snackbar.make(it, "Already logged in.", Snackbar.LENGTH_LONG).show() }
		} else {
			val activity = parent.lifecycleActivity
			
			if (activity is BaseActivity) {
				activity.add(Authorization.newInstance(type))
			}
		}
	}
	
	fun launchBilling(
		activity: Activity,
		listener: BillingBroker.OnBillingFlowListener
	) {
		billingBroker.launchFlow(
			activity,
			object  : BillingBroker.OnBillingFlowListener {
				override fun onSubscriptionFlowFinished(isSubscribed: Boolean) {
					// After a successful purchase, the account is linked before the access update
					// broadcast, so receivers see the linked state. The caller's listener is
					// notified in every case.
					if (isSubscribed) {
						authentication.link(activity)
						activity.sendBroadcast(Intent("news.access.Update"))
					}
					
					listener.onSubscriptionFlowFinished(isSubscribed)
				}
			}
		)
	}
	
	/**
	 * Login to your account.
	 *
	 * @param parent
	 * The fragment will be opened from.
	 */
	fun login(parent: Fragment) {
		authenticate(parent, AuthorizationViewModel.Type.SIGN_IN)
	}
	
	/**
	 * Register your account.
	 *
	 * @param parent
	 * The fragment will be opened from.
	 */
	fun register(parent: Fragment) {
		authenticate(parent, AuthorizationViewModel.Type.SIGN_UP)
	}
	
	/**
	 * Open a story based on its [slug].
	 *
	 * @param parent
	 * The fragment will be opened from.
	 *
	 * @param slug
	 * The content slug.
	 */
	@Suppress("unused")
	fun openStory(parent: Fragment, slug: String) {
		Logger.i("Opening content using slug: $slug")
		
		// If consumerApi is null, the template produces the text "null/<slug>", which then fails
		// the domain check.
		val url = "${configuration.consumerApi?.baseEndpoint}/$slug"
		openUrl(parent, url)
		
		val activity = parent.lifecycleActivity
		
		if (activity is NewsActivity) {
			// The player is hidden even when openUrl only launched an external browser.
			activity.setPlayerVisibility(false)
		}
	}
	
	/**
	 * Open a story based on a [Promo]'s [type][Promo.promoView].
	 *
	 * @param parent
	 * The fragment will be opened from.
	 *
	 * @param promo
	 * The [Promo] to open.
	 *
	 * @return
	 * `true` if the story was opened, `false` otherwise.
	 */
	fun openStory(parent: Fragment, promo: Promo, shouldBeLogged: Boolean): Boolean {
		// A promo with no view type is rejected silently, with no log entry and no snackbar.
		val promoViewType = promo.promoView
			?: return false
		
		val context = parent.context ?: return false
		
		if (!promo.isValid) {
			Logger.w("Invalid promo.")
			parent.showSnackbar("Invalid article.")
			return false
		}
		
		val access = accessManager.isAllowed(context, promo)
		
		// When access is denied, the paywall is shown as dismissible without popping the back
		// stack, and the story is not opened.
		if (!access.isGranted) {
			Logger.i("Showing paywall.")
			
			val title: String?
			val description: String?
			
			when (access.reason) {
				Access.Reason.SUBSCRIPTION_ONLY -> {
					title = context.getString(R.string.subscribers_only)
					description = context.getString(R.string.paywall_instructions)
				}
				
				Access.Reason.LIMIT_REACHED -> {
					title = context.getString(R.string.paywall_title)
					description = context.getString(R.string.paywall_instructions)
				}
				
				else -> {
					title = null
					description = null
				}
			}
			
			showPaywall(parent, title, description, false, true, Paywall.Source.Articles)
			return false
		}
		
		// The connection check comes after the access check, so the paywall is shown even when
		// offline. Tapping "Try again" reruns the whole method, including the validity and access
		// checks.
		if (!Connection.isConnected(context)) {
			Logger.i("No internet connection")
			
			parent.showSnackbar("No internet connection", "Try again") {
				openStory(parent, promo, shouldBeLogged) }
			
			return false
		}
		
		Logger.i(
			"Opening $promoViewType: ${promo.linkUrl}"
		)
		
		val fragment =
			when {
				RichTextStoryFragment.CONTENT_TYPES.contains(promoViewType) ->
					RichTextStoryFragment.create(promo, parent.title)
				
				promoViewType.equals("StoryGalleryPage", true) ->
					StoryGalleryPageFragment.create(promo, parent.title)
				
				promoViewType.equals("HtmlStoryPage", true) ->
					HtmlStoryFragment.create(promo, parent.title)
				
				promoViewType.equals("VideoPage", true) -> {
					VideoPageFragment.create(
						promo,
						parent.title
					)
				}
				promoViewType.equals("SlideshowPage", true)  ->
					SlideshowPageFragment.create(promo)
				
				else ->
					openUrl(parent, promo.linkUrl, promo.title)
			}
		
		if (shouldBeLogged) {
			// The insert runs on the IO dispatcher in a new scope that nothing cancels, so it can
			// outlive the fragment. It is launched before the result of the fragment lookup is
			// checked, so a promo is logged even when openUrl returns null.
			CoroutineScope(Dispatchers.IO).launch {
				// Each logged promo is stored under this fixed identifier, so every entry written
				// here shares one key value.
				val newPromoEntity = promo.toPromoEntity("0dc528f6-0a36-449a-a5ee-e61e5263b505")
				promoRepository.insert(newPromoEntity)
			}
		}
		
		if (fragment != null) {
			parent.add(fragment)
		}
		
		// Returns false when nothing was pushed, which includes the case where the link opened in
		// an external tab.
		return fragment != null
	}
	
	/**
	 * Open any url.
	 *
	 * @param parent
	 * The fragment will be opened from.
	 *
	 * @param url
	 * The URL to open.
	 */
	@Suppress("CheckResult")
	fun openUrl(parent: Fragment, url: String) {
		Logger.i("Opening url: $url")
		
		/** Should launch browser and exit: */
		if (!Patterns.WEB_URL.matcher(url).matches()) {
			Logger.i("Non-web url, launching browser for: $url")
			
			Launcher.openBrowser(parent, url)
			
			return
		}
		
		/** Should open outside LorreBex and exit: */
		if (!Utils.isLorreBex(url)) {
			Logger.d("Not LorreBex domain, opening as URL.")
			
			// The private openUrl overload returns a fragment only for LorreBex URLs. Here that
			// branch is never taken, so the call opens an external Chrome custom tab and returns
			// null.
			openUrl(parent, url, "")?.run(parent::add)
			
			return
		}
		
		// Observe the promo lookup for this URL.
		parent.observe(

			repository.getPromo(url),
			{ promo ->
				openStory(parent, promo, true)
				
				Unit
			},
			{
				Logger.d("Failed to fetch promo, opening as URL.")
				
				openUrl(parent, url, "")?.run(parent::add)
			}
		)
		
	}
}
