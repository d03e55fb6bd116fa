/*
 * Runs app initialization behind an intro screen, then either opens the home screen or shows an
 * error panel. onViewCreated hides the status bar, binds SplashModel, starts initialize and
 * observes model.status. Error.None proceeds home, and any other value fills the error panel. The
 * action button retries, or for UpdateRequired opens the store page first. binding is cleared in
 * onDestroyView, so every view update goes through a null-safe call.
 */
package com.news.mvvm.splash

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.lorsavan.extensions.bind
import com.lorsavan.extensions.observe
import com.lorsavan.extensions.setStatusBarVisibility
import com.lorsavan.ui.fragments.BaseFragment
import com.lorsavan.utils.Launcher
import com.lorsavan.utils.Logger
import com.news.Navigation
import com.news.NewsApplication.Error
import com.news.R
import com.news.databinding.SplashBinding

/**
 * Provides an application intro page.
 */
class Splash : BaseFragment(R.layout.splash) {

    private lateinit var model: SplashModel

    private var binding: SplashBinding? = null

    private fun fail(result: Error) {
        binding?.apply {
            error.setText(result.description)
            action.setText(result.action)
            action.setOnClickListener {
                when (result) {
                    Error.UpdateRequired -> update(requireContext())
                    else -> initialize()
                }
            }
            errorPanel.visibility = View.VISIBLE
        }
    }

    private fun initialize() {
        // On the first call from onViewCreated, binding is still null, so only model.refresh runs.
        binding?.errorPanel?.visibility = View.GONE
        model.refresh()
    }

    private fun proceed() {
        Logger.d("Proceed to home screen.")
        Navigation.openHomeScreen(this)
    }

    private fun update(context: Context) {
        // The app's own package name is the id passed to open its store listing.
        val appId = context.packageName
        Launcher.openGooglePlay(context, appId)

        binding?.apply {
            error.text = null
            // After sending the user to the store, the button retries initialization instead of
            // reopening the store.
            action.setOnClickListener { initialize() }
            action.setText(R.string.retry)
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatusBarVisibility(false)

        model = bind(SplashModel::class.java)
        initialize()

        binding = SplashBinding.bind(view)

        observe(model.status, Observer { if (it == Error.None) proceed() else fail(it) })
    }
}
