/*
 * Base for authentication screens, supplying defaults a host can query: no social option, no
 * action, -1 for unset resources.
 */
package com.news.mvvm.authentication

import androidx.annotation.StringRes
import com.lorsavan.ui.fragments.BaseFragment
import com.news.NewsApplication

abstract class IdentityFragment(layoutId: Int) : BaseFragment(layoutId) {
    open fun getSocialIcon() = -1
    open fun getSocialDescription() = -1
    open fun getActionText() = -1

    open fun isSocialAvailable() = true
    open fun hasAction() = false
    open fun getActionTransitionState() = AuthorizationViewModel.Type.DONE

    abstract fun getCaption(): String
    abstract fun getInstructions(): String?

    fun obtainString(@StringRes stringId: Int): String = NewsApplication.instance().getString(stringId)
}
