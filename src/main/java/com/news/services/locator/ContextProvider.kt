package com.news.services.locator

import android.content.Context
import com.news.NewsApplication

/**
 * Gives services made by the ServiceLocator the application context.
 */
class ContextProvider {
    /**
     * The application context, not an activity's, so services can hold it for as long as they
     * live.
     */
    val context: Context = NewsApplication.instance().applicationContext
}
