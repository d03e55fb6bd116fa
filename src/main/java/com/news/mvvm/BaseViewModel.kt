package com.news.mvvm

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel

/**
 * An extension of AndroidViewModel to easily perform a couple of useful abstractions. As is, only
 * "context" retrieval as these are strictly in an Android runtime environment.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Always resolves through the application, so it never holds an Activity context and cannot
     * leak one past the ViewModel's owner.
     */
    protected val context: Context
        get() = getApplication<Application>().baseContext
}
