package com.evrerel.flagship.features.articles.liveblog.viewModel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrerel.flagship.features.articles.liveblog.model.LiveBlogModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class LiveBlogViewModel : ViewModel() {

    // Observing or not to the live blog updates
    var observing = false
    // Current update interval
    var refreshIntervalMs = -1L
    // List of objects for the live blog
    var entries: List<Any> = emptyList()
    // Current live blog object
    var liveBlog: LiveBlogModel? = null
    // Live data for update notifications
    val updatesLiveData = MutableLiveData<Pair<Boolean, String>>()
    val updates: MutableLiveData<Pair<Boolean, String>> = updatesLiveData
    // Whether an update is available to show
    var updateAvailable = false
    // The current article url
    var currentArticleUrl = ""

    // Coroutine flow that periodically emits whether an update is available
    private val updateFlow: Flow<Boolean> = flow {
        // A negative interval, such as the default -1, makes the flow complete at once without
        // emitting, so no polling happens.
        if (refreshIntervalMs > -1) {
            while (true) {
                // Waits before each emit, so the first value comes one full interval after
                // collection starts, for example 30000 ms with a 30000 interval.
                delay(refreshIntervalMs)
                emit(updateAvailable)
            }
        }
    }.flowOn(Dispatchers.IO)

    fun launchUpdateLiveBlogContentFlow(articleUrl: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                updateFlow.onEach {
                    when (it) {
                        true -> {
                            // Each launch captures its own articleUrl, so a collector started for
                            // an earlier article keeps running but posts nothing once
                            // currentArticleUrl changes.
                            if (observing && articleUrl == currentArticleUrl) {
                                updatesLiveData.postValue(Pair(true, articleUrl))
                            }
                        }
                        else -> {
                        }
                    }
                }.catch { e ->
                    Log.e("updateLiveBlogFlowError", e.stackTraceToString())
                }.collect()

            } catch (ex: Exception) {
                // Catches failures thrown outside the flow's catch operator, which covers only
                // upstream errors.
                Log.e("updateLiveBlogObserverException", ex.stackTraceToString())
            }
        }
    }
}
