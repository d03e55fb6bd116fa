/*
 * Tracks sub-topic selection on shared Topic objects; topics and adapter are lateinit, so a
 * factory must set them before any call.
 */
package com.dorbeza.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorbeza.adapter.TopicsListAdapter
import com.dorbeza.model.Topic

class TopicCustomizationViewModel : ViewModel() {
   lateinit var topics :MutableLiveData<ArrayList<Topic>>
    lateinit var adapter : TopicsListAdapter

    /**
     * Sets the flag by position but tracks names separately; selecting the same name twice adds a
     * duplicate, and deselecting removes only the first copy.
     */
    fun updateSubTopicSelection(topicPos: Int, subTopicName: String,
                                subTopicPos: Int, selected: Boolean){
        topics.value?.get(topicPos)?.child?.get(subTopicPos)?.isSelected = selected
        if (selected){
            topics.value?.get(topicPos)?.selectedTopicList?.add(subTopicName)
        }else{
            if (topics.value?.get(topicPos)?.selectedTopicList!!.contains(subTopicName)){
                topics.value?.get(topicPos)?.selectedTopicList?.remove(subTopicName)
            }
        }
    }
}
