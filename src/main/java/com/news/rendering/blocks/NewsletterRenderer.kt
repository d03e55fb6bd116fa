/*
 * Runs a newsletter sign-up block through NewsletterDelegate. render sets up the form for a
 * logged-in or anonymous reader, wires the subscribe button and asks the delegate for data, and
 * the delegate reports back through onComplete. onComplete fades the block out once the reader is
 * subscribed. Otherwise it shows the call to action with either the form or a thanks message. The
 * fragment from the last render is kept so that callback can dispatch the sign-up event.
 */
package com.news.rendering.blocks

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import com.lorsavan.analytics.Event
import com.lorsavan.extensions.dispatch
import com.lorsavan.extensions.hideKeyboard
import com.lorsavan.utils.Enabler
import com.lorsavan.utils.FontScaler
import com.lorsavan.utils.Logger
import com.lorsavan.utils.Validator
import com.news.R
import com.news.databinding.BlockNewsletterBinding
import com.news.extensions.obtainText
import com.news.rendering.Renderer
import com.news.rendering.content.NewsletterDelegate

class NewsletterRenderer(view: View) : Renderer<NewsletterDelegate>(view), NewsletterDelegate.OnComplete {
    val binding = BlockNewsletterBinding.bind(view)

    private val animationFadeIn: Animation = AnimationUtils.loadAnimation(view.context, android.R.anim.fade_in)
    private val animationFadeOut: Animation = AnimationUtils.loadAnimation(view.context, android.R.anim.fade_out)
    private var dispatcher: Fragment? = null

    override fun render(fragment: Fragment, item: NewsletterDelegate) {
        // With no context, such as a detached fragment, render returns early and leaves the
        // previous binding in place.
        val context = fragment.context ?: return
        this.dispatcher = fragment

        FontScaler.scale(context, binding.title, binding.description)

        // Read once per render, and the click handler below uses this captured value rather than
        // checking again.
        val loggedIn = item.isLoggedIn(context)

        binding.button.setOnClickListener {
            // The spinner appears before the request, and only onComplete hides it.
            binding.progressBar.visibility = View.VISIBLE
            fragment.hideKeyboard()

            if (loggedIn) {
                Logger.i("Subscribe with master ID")
                item.subscribeWithMasterId(context, this)
            } else {
                // An anonymous reader subscribes with the typed email. A null from obtainText
                // sends no request.
                binding.email.obtainText()?.let {
                    Logger.i("Subscribe with email $it")
                    item.subscribeWithEmail(it, this)
                }
            }
        }

        // Cleared on each render so a recycled view carries no earlier email.
        binding.email.setText(null)
        binding.emailLayout.visibility = if (loggedIn) View.GONE else View.VISIBLE

        if (!loggedIn) {
            // Ties the button's enabled state to the email field, checked by Validator.Email. A
            // logged-in reader needs no email, so the button is simply enabled.
            Enabler.enable(binding.button)
                    .`when`(binding.email, Validator.Email.getProvider())
        } else {
            binding.button.isEnabled = true
        }

        // Results come back through onComplete, with this renderer as the callback.
        item.requestData(context, this)
        binding.dividerBottom.visibility = if (item.isBottom) View.GONE else  View.VISIBLE
    }

    override fun onComplete(delegate: NewsletterDelegate) {
        val status = delegate.status

        binding.progressBar.visibility = View.GONE

        Logger.i("Status is $status")
        when (status) {
            NewsletterDelegate.Status.Subscribed -> {
                binding.layout.startAnimation(animationFadeOut)
                binding.layout.visibility = View.GONE
            }

            else -> {
                binding.title.text = delegate.newsletter.callToAction

                // Fades in only when the layout was not already visible, so repeated callbacks do
                // not replay the animation.
                if (binding.layout.visibility != View.VISIBLE) {
                    binding.layout.startAnimation(animationFadeIn)
                    binding.layout.visibility = View.VISIBLE
                }

                when {
                    // Any status other than NotSubscribed and JustSubscribed falls through both
                    // branches, and only the title and layout visibility change.
                    status == NewsletterDelegate.Status.NotSubscribed -> {
                        binding.description.text = delegate.newsletter.description
                        binding.control.visibility = View.VISIBLE
                    }

                    status == NewsletterDelegate.Status.JustSubscribed -> {
                        binding.description.setText(R.string.newsletter_thanks)
                        binding.control.visibility = View.GONE
                        // The analytics event is sent only when the newsletter has an id and a
                        // fragment was stored by render.
                        delegate.newsletter.newsletterId?.let { newsletterId ->
                            dispatcher?.let { it.dispatch(Event("Newsletters", "Sign Up", newsletterId)) }
                        }
                    }
                }
            }
        }
    }
}
