/*
 * Extension functions that let a Fragment reach its host activity, arguments bundle, action bar
 * and view models without casting at each call site. Most helpers read the activity as nullable
 * and do nothing once the fragment is detached. Helpers that cast it to BaseActivity or
 * AppCompatActivity need the host to be one of those. The title lives in the arguments bundle
 * under the key "title", which setTitle writes and getTitle reads. The observe helpers bind to
 * viewLifecycleOwner, so they only work while the fragment's view exists.
 */
package com.lorsavan.extensions

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lorsavan.analytics.Event
import com.lorsavan.data.RemoteData
import com.lorsavan.data.RemoteDataObserver
import com.lorsavan.ui.Arguments
import com.lorsavan.ui.fragments.BaseActivity
import com.lorsavan.utils.Logger

/**
 * Extensions to simplify routine tasks for Fragments
 */
infix fun Fragment.add(fragment: Fragment) {
    (lifecycleActivity as BaseActivity?)?.add(fragment)
}

/**
 * A commit that throws IllegalStateException (for example after the activity state is saved) is
 * logged, and the child is not added.
 */
fun Fragment.addChild(id: Int, fragment: Fragment) {

    try {
        childFragmentManager.beginTransaction().add(id, fragment).commit()
    } catch (exception: IllegalStateException) {
        Logger.e(exception)
    }
}

/**
 * Swaps in the bundle held by Arguments, discarding any earlier arguments, title included. A null
 * Arguments leaves them as they are.
 */
fun Fragment.attach(arguments: Arguments?): Fragment = apply { arguments?.let { this.arguments = it.bundle } }

/**
 * Scopes the view model to this fragment. With no factory, one is built from the activity's
 * application, and requireActivity throws if the fragment is detached.
 */
fun <T : AndroidViewModel> Fragment.bind(type: Class<T>, viewModelFactory: ViewModelProvider.AndroidViewModelFactory? = null): T =
        ViewModelProvider(this, viewModelFactory
                ?: ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(type)

fun Fragment.dispatch(event: Event) {
    (lifecycleActivity as BaseActivity?)?.dispatch(event)
}

fun Fragment.dispatch(category: String, action: String, label: String?) = dispatch(Event(category, action, label))

/**
 * True lets the sensor pick any of the four rotations; false locks the screen to portrait.
 */
fun Fragment.enableOrientation(enable: Boolean) {
    lifecycleActivity?.requestedOrientation = when {
        enable -> ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}

/**
 * The wrapped bundle may be null when the fragment was given no arguments.
 */
fun Fragment.extract(): Arguments = Arguments(arguments)

inline fun <reified T> Fragment.extract(): T = extract().extract(T::class.java)

fun Fragment.extractString(key: String): String? = extract().extractString(key)

fun <T : View> Fragment.findView(id: Int): T? = view?.findViewById(id)

fun Fragment.getActionBar(): ActionBar? = (lifecycleActivity as AppCompatActivity?)?.supportActionBar

/**
 * The forced context throws NullPointerException when the fragment is not attached; getFont below
 * does the same.
 */
fun Fragment.getColor(colorId: Int) = ContextCompat.getColor(context!!, colorId)

fun Fragment.getFont(fontId: Int) = ResourcesCompat.getFont(context!!, fontId)

fun Fragment.getTitle(): String? = arguments?.getString("title")

/**
 * The JvmName keeps this getter from clashing with the getTitle extension on the JVM.
 */
val Fragment.title: String? @JvmName("titleOf") get() = getTitle()

val Fragment.lifecycleActivity: FragmentActivity? get() = activity

fun Fragment.hideKeyboard() {
    lifecycleActivity?.currentFocus?.let { hideKeyboard(it) }
}

/**
 * Resolves the string through the application context and returns null, not throwing, when the
 * fragment is detached.
 */
fun Fragment.obtainString(id: Int): String? = lifecycleActivity?.application?.applicationContext?.getString(id)

fun Fragment.popBackStack() {
    (lifecycleActivity as BaseActivity?)?.popBackStack()
}

fun Fragment.popBackStackAll() {
    (lifecycleActivity as BaseActivity?)?.popBackStackAll()
}

/**
 * The receiver is registered on the activity, so it must be removed through unregisterReceiver
 * below while the same activity is attached.
 */
fun Fragment.registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter?) {
    lifecycleActivity?.registerReceiver(receiver, filter)
}

fun Fragment.replaceChild(id: Int, fragment: Fragment) {

    try {
        childFragmentManager.beginTransaction().replace(id, fragment).commit()
    } catch (exception: IllegalStateException) {
        Logger.e(exception)
    }
}

fun Fragment.runOnUiThread(runnable: Runnable) {
    (lifecycleActivity as BaseActivity?)?.runOnUiThread(runnable)
}

fun Fragment.setOrientation(orientation: Int) {
    lifecycleActivity?.requestedOrientation = orientation
}

/**
 * Each branch sets one flag and clears its opposite, so calling with the other value fully undoes
 * the change.
 */
fun Fragment.setStatusBarVisibility(show: Boolean) {

    (lifecycleActivity ?: return).window.let {

        when (show) {

            true -> {
                it.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                it.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }

            false -> {
                it.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                it.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
        }
    }
}

/**
 * getString throws IllegalStateException if the fragment is not attached.
 */
fun Fragment.setTitle(resId: Int): Fragment = setTitle(getString(resId))

/**
 * Keeps any other keys already in the arguments and creates a bundle only when there is none.
 */
fun Fragment.setTitle(title: String?): Fragment {

    val bundle = arguments ?: Bundle()

    bundle.putString("title", title)

    arguments = bundle

    return this
}

fun Fragment.showSnackbar(text: String?) {
    // A null text shows nothing.
    text ?: return
    showSnackbar(text, null, null)
}

fun Fragment.showSnackbar(text: String, action: String?, handler: Runnable?) {
    (lifecycleActivity as BaseActivity?)?.showSnackbar(text, action, handler)
}

fun Fragment.unregisterReceiver(receiver: BroadcastReceiver?) {
    lifecycleActivity?.unregisterReceiver(receiver)
}

/**
 * Clears the subtitle and shows the up arrow unless told otherwise.
 */
fun Fragment.update(titleId: Int, showHomeAsUp: Boolean = true) = update(getString(titleId), null, showHomeAsUp)

fun Fragment.update(title: String?, subtitle: String?, showHomeAsUp: Boolean) {

    // Does nothing when the host has no support action bar.
    getActionBar()?.let {
        it.title = title
        it.subtitle = subtitle
        it.setHomeButtonEnabled(true)
        it.setDisplayShowTitleEnabled(true)
        it.setDisplayHomeAsUpEnabled(showHomeAsUp)
    }
}

fun Fragment.update(title: String?, showHomeAsUp: Boolean) = update(title, null, showHomeAsUp)

/**
 * HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
 */
private fun hideKeyboard(view: View) {
    val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * viewLifecycleOwner throws before the view is created or after it is destroyed. The exception is
 * logged, and no observer is registered.
 */
fun <T : Any> Fragment.observe(data: LiveData<T>, observerData: Observer<T>) {
    try {
        data.observe(viewLifecycleOwner, observerData)
    } catch (exception: IllegalStateException) {
        Logger.e(exception)
    }
}

/**
 * Unlike the overload above, this call is not wrapped, so an IllegalStateException from
 * viewLifecycleOwner reaches the caller.
 */
fun <T : Any> Fragment.observe(data: LiveData<RemoteData<T>>, observerData: Observer<T>, observerError: Observer<String>?) =
        data.observe(viewLifecycleOwner, object : RemoteDataObserver<T>() {

            override fun observeData(data: T) {
                observerData.onChanged(data)
            }

            override fun observeError(code: Int, error: String?) {
                // The error code is dropped, and a null message arrives as an empty string. Errors
                // are ignored when observerError is null.
                observerError?.onChanged(error ?: "")
            }
        })
