/*
 * Runs the application's initialize on the IO dispatcher in viewModelScope and posts the resulting
 * Error to status. postValue is used because the value is set off the main thread.
 */
package com.news.mvvm.splash

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.news.NewsApplication
import com.news.mvvm.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Provides splash refresh logic.
 */
class SplashModel(application: Application) : BaseViewModel(application) {

    var status = MutableLiveData<NewsApplication.Error>()

    fun refresh() {
        viewModelScope.launch(Dispatchers.IO) { status.postValue(NewsApplication.instance().initialize()) }
    }
}
