/*
 * Keeps two boolean LiveData flags, both starting false, and updates them from coroutines in
 * viewModelScope, which stop when the ViewModel is cleared. Each alias refers to the same LiveData
 * instance as its source. hideTrendingBar posts to breakingBarVisibility after a 200 ms delay,
 * while postBreakingBarVisibility posts to trendingBarVisibility. Exceptions in each coroutine are
 * logged, not rethrown.
 */
package com.evrerel.flagship.features.sections

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TrendingBarViewModel : ViewModel() {

    val trendingBarVisibility = MutableLiveData<Boolean>(false)
    val trendingBarVisibilityAlias = trendingBarVisibility

    fun modifyTrendingBarVisibility(modifyFunction: () -> Unit, newState: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            try {
               val currentState = trendingBarVisibility?.value
                // The action runs in three of the four true/false cases; it is skipped only when
                // newState is true and the current value is already true, or when the current
                // value is null.
                when {
                    (newState == true && currentState == false) -> {
                        modifyFunction()
                    }

                    (newState == false && currentState == false) -> {
                        modifyFunction()
                    }

                    (newState == false && currentState == true) -> {
                        modifyFunction()
                    }
                }
            } catch (e: Exception) {
                Log.e("modifyTrendingBarVisibilityException", e.stackTraceToString())
            }
        }

    }

    fun hideTrendingBar(state: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                // If the scope is cancelled during this delay, the cancellation exception is
                // caught below and logged, so nothing is posted.
                delay(200)
                breakingBarVisibility?.postValue(state)
            } catch (e: Exception) {
                Log.e("hideTrendingBarException", e.stackTraceToString())
            }
        }

    }

    val breakingBarVisibility = MutableLiveData<Boolean>(false)
    val breakingBarVisibilityAlias = breakingBarVisibility
    fun postBreakingBarVisibility(state: Boolean) {
        viewModelScope.launch {
            try {
                trendingBarVisibility?.postValue(state)
            } catch (e: Exception) {
                Log.e("postBreakingBarVisibilityException", e.stackTraceToString())
            }
        }

    }

}
