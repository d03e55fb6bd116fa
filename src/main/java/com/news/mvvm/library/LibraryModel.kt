/*
 * Supplies the library's featured section as LiveData whose posted value is null, so Library adds
 * no featured tab.
 */
package com.news.mvvm.library

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.lorrebex.api.data.configuration.Section
import com.news.mvvm.BaseViewModel

class LibraryModel(application: Application) : BaseViewModel(application) {

    /* Implementation */

    fun isFeaturedPromosAvailable() = MutableLiveData<Section>().also { it.postValue(null) }
}
