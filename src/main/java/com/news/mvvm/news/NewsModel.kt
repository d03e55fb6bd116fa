package com.news.mvvm.news

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.lorrebex.api.data.configuration.Section
import com.news.R
import com.news.mvvm.BaseViewModel
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator
import com.news.utils.Common

class NewsModel(application: Application) : BaseViewModel(application) {
    companion object {
        private const val CATEGORY = "Bottom Menu (Home)"
        private const val ITEM_SELECTED = "Item Selected"
        private const val LABEL = "Section Dropdown"
    }
    val sections = MutableLiveData<List<Section>>()
    val title = MutableLiveData<String>()
    val logoId = MutableLiveData<Int>()

    fun onMenuOpen(){
        Common.dispatch(CATEGORY, ITEM_SELECTED, LABEL)
    }

    /**
     * If the section or its path is null, nothing is dispatched.
     */
    fun onSectionSelected(section: Section?){
        section?.path?.let {
            Common.dispatch("Section Menu", ITEM_SELECTED, it)
        }
    }

    fun onSubsectionSelected(subsection: Section?){
        subsection?.path?.let {
            Common.dispatch("Section Menu", ITEM_SELECTED, it)
        }
    }

    /**
     * Sections are posted only when ConfigurationService and its consumerApi both exist, and
     * otherwise the old list is kept. On tablets the title is the app name and the logo is null,
     * while on phones the title is empty and the logo is R.drawable.logo.
     */
    fun refresh(){
        val configuration = ServiceLocator.bind(ConfigurationService::class.java)
            ?.configuration
        configuration?.consumerApi?.let { sections.postValue(it.sections) }

        val istablet = getApplication<Application>().resources.getBoolean(R.bool.isTablet)
        title.postValue(if (istablet) getApplication<Application>().getString(R.string.app_name) else "")
        logoId.postValue(if (!istablet) R.drawable.logo else null)
    }
}
