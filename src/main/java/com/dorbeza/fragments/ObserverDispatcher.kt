/*
 * Routes LiveData changes to several screens through one Observer class: the constructor pairs a
 * target with a kind code, and onChanged casts both the target and the new value by that code. A
 * wrong target or value type fails with ClassCastException on the first change, not at
 * construction.
 */
package com.dorbeza.fragments

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorbeza.paywall.ui.SocialWebLoginActivity
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager
import com.sollario.reader_sdk.fragment.popups.PSBookmarksFragment
import com.selrator.BaseMainActivity
import com.selrator.TrendingBarVisibilityCallback
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView

/**
 * Observer shared by several screens; [kind] selects how the change is applied to [target].
 */
class ObserverDispatcher(private val target: Any, private val kind: Int) : Observer<Any?> {

    /**
     * Any kind outside 0 to 5 falls to the else branch, which treats the target as a
     * SectionLayoutView and only refreshes its adapter, ignoring the value.
     */
    override fun onChanged(o: Any?) {
        when (kind) {
            // Ignores the value and uses the change only as a signal to attach a vertical
            // LinearLayoutManager and the view model's adapter; binding must be non-null at that
            // moment.
            KIND_YNT_INTEREST_LIST_OBSERVER -> {
                val fragment = target as YourNewsTopicFragment
                val recyclerView = fragment.binding!!.recyclerView
                recyclerView.layoutManager = LinearLayoutManager(fragment.binding!!.recyclerView.context)
                recyclerView.adapter = fragment.viewModel.adapter
            }
            KIND_LOGIN_STATUS_OBSERVER -> (target as SocialWebLoginActivity).finish()
            // Copies the list into the target LiveData so that its own observers receive it.
            KIND_FAVORITES_OBSERVER -> (target as MediatorLiveData<Any?>).value = o as List<*>
            KIND_PUZZLE_OBSERVER -> PSEditionManager.d(target as PSEditionManager, o as List<*>)
            KIND_FAVORITES_ADAPTER_OBSERVER -> PSBookmarksFragment.D(target as PSBookmarksFragment, o as List<*>)
            KIND_SUBSCRIBE_TOGGLE_OBSERVER -> {
                val activity = target as BaseMainActivity
                // True and false pick different callback codes and opposite flags for the trending
                // bar update; a null value throws here.
                if (o as Boolean) {
                    activity.trendingBarController.update(TrendingBarVisibilityCallback(activity, 1), false)
                } else {
                    activity.trendingBarController.update(TrendingBarVisibilityCallback(activity, 2), true)
                }
            }
            else -> (target as SectionLayoutView).adapter.notifyDataSetChanged()
        }
    }

    companion object {

        val KIND_YNT_INTEREST_LIST_OBSERVER = 0
        val KIND_LOGIN_STATUS_OBSERVER = 1
        val KIND_FAVORITES_OBSERVER = 2
        val KIND_PUZZLE_OBSERVER = 3
        val KIND_FAVORITES_ADAPTER_OBSERVER = 4
        val KIND_SUBSCRIBE_TOGGLE_OBSERVER = 5
    }
}
