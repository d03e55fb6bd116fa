/*
 * Builds TopicCustomizationViewModel with its lateinit fields filled from the constructor's topic
 * list; any other requested class throws IllegalArgumentException.
 */
package com.dorbeza.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorbeza.adapter.TopicsListAdapter
import com.dorbeza.model.Topic

class TopicCustomiztionViewModelFactory(val topics  :ArrayList<Topic>): ViewModelProvider.Factory{

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(TopicCustomizationViewModel::class.java)){
            val topicsViewModel =   TopicCustomizationViewModel()
            topicsViewModel.topics = MutableLiveData<ArrayList<Topic>>()
            topicsViewModel.topics.value = topics
            // The adapter receives the list reference set on the LiveData just above, so the value
            // must be assigned first or the adapter would get null.
            topicsViewModel.adapter = TopicsListAdapter(topicsViewModel.topics.value,topicsViewModel)
            topicsViewModel as T
        }else{
            throw IllegalArgumentException("UnKnown ViewModel Class")
        }
    }
}
