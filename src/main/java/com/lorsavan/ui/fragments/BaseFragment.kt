package com.lorsavan.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lorsavan.R
import com.lorsavan.analytics.CustomDimensions
import com.lorsavan.analytics.Event
import com.lorsavan.extensions.findView
import com.lorsavan.utils.Logger

/**
 * Base fragment that sets up its toolbar and forwards events and progress to the host
 * BaseActivity.
 */
abstract class BaseFragment(contentLayoutId: Int) : Fragment(contentLayoutId), Event.EventDispatcher,
    BaseActivity.RefocusListener {

    // The host activity, read by the code as a property and as a getter call.
    val lifecycleActivity: FragmentActivity? @JvmName("lifecycleActivity") get() = activity
    fun getLifecycleActivity(): FragmentActivity? = activity

    /**
     * Does nothing when the fragment is detached.
     */
    open fun showProgress(show: Boolean) {
        (getLifecycleActivity() as BaseActivity?)?.showProgress(show)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        resetToolbar()
    }

    private fun resetToolbar() {
        // Layouts without R.id.toolbar are skipped.
        findView<Toolbar>(R.id.toolbar)?.run {
            // The toolbar becomes the support action bar only when the host is an
            // AppCompatActivity.
            setTitleTextAppearance(this@BaseFragment.context, R.style.Commons)
            (getLifecycleActivity() as AppCompatActivity?)?.setSupportActionBar(this)
        }
    }

    /**
     * Indirect Event dispatcher.
     */
    override fun dispatch(event: Event) {
        (getLifecycleActivity() as BaseActivity?)?.dispatch(event)
    }

    /**
     * Indirect Event dispatcher.
     */
    override fun dispatch(event: Event, dimension: CustomDimensions?) {
        (getLifecycleActivity() as BaseActivity?)?.dispatch(event, dimension)
    }

    /**
     * Indirect Event dispatcher.
     */
    override fun dispatch(screen: String, dimensions: CustomDimensions?) {
        (getLifecycleActivity() as BaseActivity?)?.dispatch(screen, dimensions)
    }

    // Refreshes the toolbar and the options menu when this Fragment is revealed again from the
    // back stack.
    override fun onRefocus() {
        Logger.d("${javaClass.simpleName} get focus back.")
        resetToolbar()

        // The menu is rebuilt only for fragments that declared one.
        if (hasOptionsMenu())
            getLifecycleActivity()?.invalidateOptionsMenu()
    }
}
