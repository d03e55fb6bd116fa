/*
 * JvmName gathers these top-level functions into a FragmentFunctions class for Java callers. Each
 * only forwards to the same-named extension, so behaviour and null handling are the extensions'
 * own. Kotlin default arguments here (viewModelFactory null, isHome true) carry no JvmOverloads,
 * so Java callers must pass every argument.
 */
@file:JvmName("FragmentFunctions")

package com.lorsavan.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lorsavan.data.RemoteData
import com.lorsavan.ui.Arguments

/**
 * The Fragment extensions in function form, taking the fragment as first argument.
 */
fun attach(fragment: Fragment, arguments: Arguments?): Fragment = fragment.attach(arguments)

fun addChild(fragment: Fragment, id: Int, child: Fragment) = fragment.addChild(id, child)

fun replaceChild(fragment: Fragment, id: Int, child: Fragment) = fragment.replaceChild(id, child)

fun <T : AndroidViewModel> bind(fragment: Fragment, type: Class<T>, viewModelFactory: ViewModelProvider.AndroidViewModelFactory? = null): T =
    fragment.bind(type, viewModelFactory)

fun extract(fragment: Fragment): Arguments = fragment.extract()

fun hideKeyboard(fragment: Fragment) = fragment.hideKeyboard()

fun popBackStack(fragment: Fragment) = fragment.popBackStack()

fun setTitle(fragment: Fragment, resId: Int): Fragment = fragment.setTitle(resId)

fun showSnackbar(fragment: Fragment, text: String?) = fragment.showSnackbar(text)

fun showSnackbar(fragment: Fragment, text: String, action: String?, handler: Runnable?) = fragment.showSnackbar(text, action, handler)

/**
 * isHome defaults to true only in the title-resource overload; the string overloads require it.
 */
fun update(fragment: Fragment, titleId: Int, isHome: Boolean = true) = fragment.update(titleId, isHome)

fun update(fragment: Fragment, title: String?, isHome: Boolean) = fragment.update(title, isHome)

fun update(fragment: Fragment, title: String?, subtitle: String?, isHome: Boolean) = fragment.update(title, subtitle, isHome)

/**
 * This overload takes RemoteData and an error observer that may be null; the plain LiveData
 * overload below has no error path.
 */
fun <T : Any> observe(fragment: Fragment, data: LiveData<RemoteData<T>>, observerData: Observer<T>, observerError: Observer<String>?) =
    fragment.observe(data, observerData, observerError)

fun <T : Any> observe(fragment: Fragment, data: LiveData<T>, observerData: Observer<T>) = fragment.observe(data, observerData)

fun getColor(fragment: Fragment, colorId: Int) = fragment.getColor(colorId)

fun popBackStackAll(fragment: Fragment) = fragment.popBackStackAll()
