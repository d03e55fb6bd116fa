/*
 * Keeps the interest adapter plus two LiveData values, a selection count and an any-selection
 * flag, which start at 0 and false and are recomputed on demand.
 */
package com.dorbeza.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorbeza.adapter.InterestAdapter

class SubscriptionViewModel : ViewModel(){
    val selectedCount = MutableLiveData<Int>()
    val hasSelection = MutableLiveData<Boolean>()
    val adapter = InterestAdapter(this)

    init {
        selectedCount.value = 0
        hasSelection.value = false
    }

    fun refreshSelection(){
        val items = adapter.items!!
        hasSelection.value = false
        items.forEach {
            for (subTopic in it.child) {
                if (subTopic.isSelected){
                    hasSelection.value = true
                    break
                }
            }
            // Once a selected sub-topic or topic is found the flag stays true and the loop
            // returns, so an empty list or no selection leaves it false.
            if (it.isSelected || hasSelection.value!!){
                hasSelection.value = true
                return
            }
        }
    }

    fun countSelectedItems():Int{
        var count = 0
        var iter_cnt = 0
        adapter.items!!.forEach {
            it.child.forEach { subTopic ->
                if (subTopic.isSelected) {
                    count++
                }
            }
            // Selected topics count only from index 6 on; e.g. selected topics at indices 2 and 6
            // plus one selected sub-topic give 2.
            if (it.isSelected && (iter_cnt > 5)){
                count++
            }
            iter_cnt++
        }
        return count
    }
}
